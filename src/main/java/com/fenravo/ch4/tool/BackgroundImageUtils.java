package com.fenravo.ch4.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BackgroundImageUtils {

    /**
     * A bgWidth x bgHeight background in color with a transparent preview window of
     * previewWidth x previewHeight in its top-right corner; the window's left and bottom edges
     * fade into the colour over gradientSize pixels.
     */
    public static Bitmap createBackgroundWithPreviewWindow(int bgWidth, int bgHeight, int previewWidth,
                                                           int previewHeight, int gradientSize, int color) {
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        // Example: with bgWidth 1920 and previewWidth 1280, the window's left edge is at x = 640.
        int left = bgWidth - previewWidth;
        Paint clearPaint = new Paint();
        // CLEAR writes transparent pixels instead of painting over the background colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(left, 0, bgWidth, previewHeight, clearPaint);

        // Same RGB with alpha 0, e.g. 0xFF102030 becomes 0x00102030, so the fades change only
        // opacity.
        int transparent = color & 0x00FFFFFF;
        Paint gradientPaint = new Paint();
        gradientPaint.setShader(new LinearGradient(left, 0, left + gradientSize, 0,
                color, transparent, Shader.TileMode.CLAMP));
        // Drawn over the cleared window, fading from the colour at its left edge to clear
        // gradientSize pixels in.
        canvas.drawRect(left, 0, left + gradientSize, previewHeight, gradientPaint);
        gradientPaint.setShader(new LinearGradient(0, previewHeight - gradientSize, 0, previewHeight,
                transparent, color, Shader.TileMode.CLAMP));
        // The bottom band spans the full window width and overlaps the left band in the corner.
        canvas.drawRect(left, previewHeight - gradientSize, bgWidth, previewHeight, gradientPaint);
        return bitmap;
    }
}
