/*
 * Reads the first sheet of an Excel workbook with jxl into an ExcelData holding one RowData per
 * row, skips row 0 as the header, and keeps each cell's text. A missing path or a directory gives
 * null, and a read error is logged while the rows already collected are still returned.
 */
package com.jaltatix.util;

import java.io.File;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ExcelParseUtil {
	private static final String TAG = ExcelParseUtil.class.getSimpleName();

    /**
     * 解析Excel
     * @param pathFile Excel文件路径
     */
	public static ExcelData ExcelParse(String pathFile){
		 File file=new File(pathFile); 
		 if(file.exists() && !file.isDirectory()){
			 ExcelData excelData = new ExcelData();
			 Workbook book = null;
			 try {
				 book = Workbook.getWorkbook(file);
				 Sheet sheet = book.getSheet(0);
				 
				 //行数
				 int rows = sheet.getRows();
				 //列数
				 int columns = sheet.getColumns();
				 
				 Log.i(TAG, "rows:"+rows);
				 Log.i(TAG, "columns:"+columns);
				 
				 //第0行是标题列
				 for (int row=1;row<rows;row++) {
					 RowData rowData = new RowData();
					 Log.i(TAG, "row:"+row);
					 
					 for(int col=0;col<columns;col++){
						 Cell cell = sheet.getCell(col,row);
						 Log.i(TAG, "cell:"+col+","+cell);
						 // Null cells are skipped, so a row's list can be shorter than the column
						 // count and its indices can shift.
						 if(cell!=null){
							 String content = cell.getContents();
							 rowData.columnDatas.add(content); 
							 Log.i(TAG, "content:"+content);
						 }
					 }
					 excelData.rowDatas.add(rowData);
				 }
			 }catch (Exception e) {
				 Log.i(TAG, "Exception:"+e.getMessage());
			 }
			 finally{
				 // Closing in finally releases the workbook even when parsing fails.
				 if(book!=null){
					 book.close();
				 }
				 
			 }
			 return excelData;
		 }
		 
		 
		 return null;
	}
	
	public static class ExcelData{
		public ArrayList<RowData> rowDatas = new ArrayList<RowData>();
	}
	
	public static class RowData{
		public ArrayList<String> columnDatas = new ArrayList<String>();
	}
}
