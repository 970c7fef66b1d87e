/*
 * Checks that QRCodeUtil.createQRcodeImage renders text into a bitmap of the requested width and
 * height. Its pixels must match, one for one, the matrix that zxing's QRCodeWriter encodes from
 * the same text with UTF-8. Null or empty text and a negative size must give null.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest
{
    @Test
    public void textBecomesABitmapOfTheAskedSizeWithTheCodesModules() throws Exception
    {
        // Not square, so a swapped row/column index would show.
        Bitmap bitmap = QRCodeUtil.createQRcodeImage("account:1001 pwd:äö", 120, 90);

        assertEquals(120, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
        // Same size and UTF-8 hint as the bitmap, so both grids line up pixel for pixel; the ä and
        // ö make the character set matter.
        BitMatrix expected = new QRCodeWriter().encode("account:1001 pwd:äö", BarcodeFormat.QR_CODE, 120, 90,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        for (int y = 0; y < 90; y++)
        {
            for (int x = 0; x < 120; x++)
            {
                // Dark modules black, light modules and the margin white.
                assertEquals("pixel " + x + "," + y, expected.get(x, y) ? 0xff000000 : 0xffffffff, bitmap.getPixel(x, y));
            }
        }
    }

    @Test
    public void noTextOrAnImpossibleSizeGivesNoBitmap()
    {
        // Null and empty text are both refused before any encoding.
        assertNull(QRCodeUtil.createQRcodeImage(null, 100, 100));
        assertNull(QRCodeUtil.createQRcodeImage("", 100, 100));
        // The encoder rejects a negative size; the exception is caught.
        assertNull(QRCodeUtil.createQRcodeImage("text", -1, 100));
    }
}
