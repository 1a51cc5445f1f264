/*
 * Flattens a possibly transparent bitmap onto white, pixel by pixel, and returns a new opaque
 * ARGB_8888 bitmap; the source is only read. A null input gives null.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

    // Composites the bitmap onto a white background, dropping its transparency.
    public static Bitmap flattenAlpha(Bitmap src) {
        if (src == null) {
            return null;
        } else {
            int w = src.getWidth();
            int h = src.getHeight();
            // Pixels are filled row by row (index = y * w + x), the row-major order createBitmap
            // reads them in.
            int[] pixels = new int[w * h];
            int i = 0;

            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    pixels[i] = flattenPixel(src.getPixel(x, y));
                    ++i;
                }
            }

            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
    }

    private static int flattenPixel(int pixel) {
        int alpha = Color.alpha(pixel);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        r = blendChannel(r, alpha);
        g = blendChannel(g, alpha);
        b = blendChannel(b, alpha);
        return Color.rgb(r, g, b);
    }

    private static int blendChannel(int c, int alpha) {
        int b = 255 - alpha;
        // Blends the channel over white. For example, alpha 128 and c 200 give 200*128/255 = 100
        // (integer division) plus 127, so 227. Alpha 0 gives 255 and alpha 255 keeps c.
        c = c * alpha / 255 + b;
        return c <= 255 ? c : 255;
    }
}
