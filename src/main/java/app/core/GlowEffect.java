/*
 * A BitmapEffect that paints an anti-aliased oval over the step's bounds into HighlightGuide's
 * mask; the SOLID blur keeps the oval's inside fully opaque and adds a fading rim outside it, so
 * the cut-out hole gets a soft edge.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Lights the highlighted view as an oval with a soft edge of the given blur radius.
 */
public class GlowEffect implements HighlightGuide.BitmapEffect {
    private float blurRadius;

    public GlowEffect(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    @Override
    public void apply(Bitmap bitmap, HighlightGuide.RenderParams params) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        new Canvas(bitmap).drawOval(params.bounds, paint);
    }
}
