/*
 * Draws a rounded rectangle with a solid blur at the bounds in the render parameters, straight
 * onto the given bitmap, as one HighlightGuide bitmap effect.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BlurRoundRectRenderer implements HighlightGuide.BitmapEffect {
    @Override
    public void apply(Bitmap bitmap, HighlightGuide.RenderParams params) {
        // The canvas draws straight into the passed bitmap, so that bitmap must be mutable.
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setDither(true);                // set the dither to true
        p.setAntiAlias(true);
        // SOLID keeps the shape filled and adds a soft 15-pixel halo outside its edge.
        p.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        canvas.drawRoundRect(params.bounds, 6, 6, p);
    }
}
