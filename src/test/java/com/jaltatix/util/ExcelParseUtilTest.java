/*
 * Writes small .xls files with the jxl library into a temporary folder and reads them back through
 * ExcelParseUtil.ExcelParse. The first test checks that the title row is skipped and that number
 * and text cells both come back as strings. The second checks the results for a missing path, a
 * directory, and a file that is not a workbook.
 */
package com.jaltatix.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExcelParseUtilTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowsAfterTheTitleRowAreReadCellByCell() throws Exception
    {
        File file = folder.newFile("users.xls");
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("users", 0);
        // Row 0 holds titles, which the parser skips.
        sheet.addCell(new Label(0, 0, "Account"));
        sheet.addCell(new Label(1, 0, "Name"));
        // A numeric cell, which must come back as the string 1001.
        sheet.addCell(new Number(0, 1, 1001));
        sheet.addCell(new Label(1, 1, "alice"));
        sheet.addCell(new Label(0, 2, "1002"));
        // The workbook reaches the file only after write, and close must follow it.
        book.write();
        book.close();

        ExcelParseUtil.ExcelData data = ExcelParseUtil.ExcelParse(file.getPath());

        List<List<String>> rows = new ArrayList<>();
        for (ExcelParseUtil.RowData row : data.rowDatas)
        {
            rows.add(row.columnDatas);
        }
        // A cell never written reads back as an empty value.
        assertEquals(Arrays.asList(Arrays.asList("1001", "alice"), Arrays.asList("1002", "")), rows);
    }

    @Test
    public void missingFileOrDirectoryGivesNullAndUnreadableFileGivesNoRows() throws Exception
    {
        assertNull(ExcelParseUtil.ExcelParse(new File(folder.getRoot(), "none.xls").getPath()));
        // A directory gives null, the same as a missing path.
        assertNull(ExcelParseUtil.ExcelParse(folder.getRoot().getPath()));

        File file = folder.newFile("broken.xls");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a workbook".getBytes("UTF-8"));
        out.close();
        // A file that cannot be read as a workbook still yields an ExcelData, but with no rows,
        // unlike the null above.
        assertTrue(ExcelParseUtil.ExcelParse(file.getPath()).rowDatas.isEmpty());
    }
}
