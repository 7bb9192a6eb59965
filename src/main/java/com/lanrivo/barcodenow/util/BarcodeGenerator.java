package com.lanrivo.barcodenow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a barcode value in its format as a black-on-white bitmap, as wide as the screen
 */
public class BarcodeGenerator {

    /**
     * Returns null when the writer cannot encode this content in this format.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, Activity activity) throws WriterException {
        int width = Validator.getScreenWidth(activity);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, width / 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }
}
