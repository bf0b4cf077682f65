/*
 * Each public method sets up a black anti-aliased Paint and makes a white bitmap one text line
 * tall at the slip's dot width. It draws on the bitmap with a Canvas and returns what toRaster
 * builds from it. The width is read from Globals on every call, so a changed paper setting applies
 * to the next line drawn.
 */
package com.renlalia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

// Draws a slip line (Myanmar text the printer has no glyphs for) on a bitmap and turns it into
// ESC/POS raster bytes (GS v 0) for the Bluetooth slip printer.
public class PrintUtitliy {

    /**
     * Slip paper size 3 gives 576 dots across, and every other value gives 384.
     */
    private static int paperWidth() {
        return Globals.getInstance().getSlipPaperSize() == 3 ? 576 : 384;
    }

    public static byte[] TextToImageHeader(String text) {
        Paint paint = newPaint(28, Paint.Align.CENTER);
        int width = paperWidth();
        Bitmap image = newBitmap(width, paint);
        // A baseline of -ascent puts the top of the tallest glyphs on row 0. With centre alignment
        // the x is the text's middle, for example 192 on 384-dot paper.
        new Canvas(image).drawText(text, width / 2f, -paint.ascent(), paint);
        return toRaster(image);
    }

    public static byte[] TextToImageNormal(String text) {
        Paint paint = newPaint(22, Paint.Align.LEFT);
        Bitmap image = newBitmap(paperWidth(), paint);
        new Canvas(image).drawText(text, 0, -paint.ascent(), paint);
        return toRaster(image);
    }

    // desc on the left, price and amount right-aligned in their columns
    public static byte[] TextToImageNormal(String desc, String price, String amount, String code) {
        Paint paint = newPaint(22, Paint.Align.LEFT);
        int width = paperWidth();
        Bitmap image = newBitmap(width, paint);
        Canvas canvas = new Canvas(image);
        float baseline = -paint.ascent();
        canvas.drawText(desc.trim(), 0, baseline, paint);
        // From here on, x is the right edge of each string. Price ends at 70% of the width (268.8
        // on 384 dots) and amount ends at the right edge.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(price.trim(), width * 0.7f, baseline, paint);
        canvas.drawText(amount.trim(), width, baseline, paint);
        return toRaster(image);
    }

    private static Paint newPaint(float size, Paint.Align align) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(align);
        return paint;
    }

    private static Bitmap newBitmap(int width, Paint paint) {
        // ascent is negative, so this adds the two metrics and rounds: -26 and 7 give (int) 33.5 =
        // 33. The max keeps the height at least 1.
        int height = (int) (-paint.ascent() + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        return image;
    }

    // GS v 0 m xL xH yL yH d1...dk: one bit a dot, most significant bit leftmost, 1 prints
    private static byte[] toRaster(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // Width in bytes and height in dots go low byte first, so a height of 300 becomes 44 and
        // then 1.
        data[4] = (byte) (bytesPerRow % 256);
        data[5] = (byte) (bytesPerRow / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = image.getPixel(x, y);
                int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                // Only opaque pixels darker than mid-grey print. Anti-aliased edge pixels print or
                // not by their RGB average.
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    // The header takes 8 bytes, so x 10 on row 0 sets bit 0x20 in data[9].
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
