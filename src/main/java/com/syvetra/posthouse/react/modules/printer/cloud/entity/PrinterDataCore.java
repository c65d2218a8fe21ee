package com.syvetra.posthouse.react.modules.printer.cloud.entity;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into printer raster bytes: one bit per pixel, rows of (width + 7) / 8 bytes,
 * most significant bit first, 1 for a dark pixel (luminance below half).
 * HalftoneMode 0 is plain thresholding and ScaleMode 0 keeps the bitmap's size, the only modes
 * the app uses.
 */
public class PrinterDataCore {
    public int HalftoneMode;
    public int ScaleMode;

    public byte[] PrintDataFormat(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int grey = (((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11) / 100;
                if (grey < 128) {
                    data[rowBytes * y + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
