/*
 * Renders a non-empty string as a black-on-white QR code Bitmap of the requested pixel size, using
 * ZXing's QRCodeWriter with a UTF-8 character-set hint, and returns null when it cannot.
 */
package com.jaltatix.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {
    private static final String TAG = QRCodeUtil.class.getSimpleName();

    /**
     * 生成简单二维码
     *
     * @param content   字符串内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     */
    public static Bitmap createQRcodeImage(String content, int widthPix, int heightPix) {

        try {
            // Null or empty content gives null. The length check only repeats the empty-string
            // test.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // The matrix is requested at widthPix by heightPix, so each matrix cell maps to one
            // bitmap pixel in the loop below.
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // Row-major ARGB array: pixel (x, y) sits at y * widthPix + x, so with widthPix 200
            // the pixel (3, 2) is index 403. Set bits become opaque black and all others opaque
            // white.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as an encode error, is logged and turns into a null result.
            Log.i(TAG, "Exception:" + e.getMessage());
        }
        return null;
    }

}
