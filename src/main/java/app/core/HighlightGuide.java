/*
 * A FrameLayout overlay that dims the covered view, leaves holes where the steps' views sit, and
 * holds each step's tip layout as a child. addStep measures the target relative to the covered
 * view, stores its bounds and effect in parallel lists and places the inflated tip through
 * TipPosition; onDraw later lets each effect paint into a mask and cuts that mask out of a dark
 * layer. The composited overlay is built once, on the first draw with a nonzero size, and then
 * reused, so steps added after that do not appear in the dimming. show attaches the overlay at
 * full size unless a guide is already a child, and dismiss detaches it.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims its parent, leaves the highlighted views lit in the shape of their effect
 * and shows each step's tip layout beside its view.
 */
public class HighlightGuide extends FrameLayout {

    /**
     * Draws the lit shape of a highlighted view, opaque, into the mask bitmap.
     */
    public interface BitmapEffect {
        void apply(Bitmap bitmap, RenderParams params);
    }

    /**
     * Places a step's tip layout next to the highlighted bounds.
     */
    public interface TipPosition {
        void place(RectF bounds, int parentHeight, FrameLayout.LayoutParams tipParams);
    }

    /**
     * Given to an effect; bounds are in the covered view's coordinates, which match the overlay's
     * because the overlay fills that view.
     */
    public static class RenderParams {
        public RectF bounds;
    }

    private ViewGroup parent;
    /**
     * lit and effects are parallel lists: index i of each belongs to the same step.
     */
    private List<RenderParams> lit = new ArrayList<>();
    private List<BitmapEffect> effects = new ArrayList<>();
    /**
     * Cached result of onDraw; never rebuilt, so it keeps the size of the first draw.
     */
    private Bitmap overlay;

    public HighlightGuide(Activity activity) {
        super(activity);
        // A FrameLayout skips onDraw by default; this turns drawing on so the dim layer is
        // painted.
        setWillNotDraw(false);
        // Covers only the content view until setFullScreen is called otherwise.
        setFullScreen(activity, false);
    }

    /**
     * Full screen covers the whole window, status bar included; otherwise only the content. Set it
     * before adding steps, whose bounds are taken in the covered view.
     */
    public void setFullScreen(Activity activity, boolean fullScreen) {
        parent = fullScreen ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * A step whose view is missing is left out.
     */
    public void addStep(View target, int layoutResId, TipPosition position, BitmapEffect effect) {
        Rect rect = ViewBounds.getRelativeBounds(parent, target);
        if (rect == null) {
            return;
        }
        RenderParams params = new RenderParams();
        params.bounds = new RectF(rect);
        lit.add(params);
        effects.add(effect);
        View tip = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) tip.getLayoutParams();
        // The covered view's height is 0 if it has not been laid out yet.
        position.place(params.bounds, parent.getHeight(), tipParams);
        addView(tip, tipParams);
    }

    /**
     * One guide at a time: a guide already on the covered view keeps it.
     */
    public void show() {
        // Only direct children of the covered view are checked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof HighlightGuide) {
                return;
            }
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        parent.removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so drawing waits until the overlay
        // has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (overlay == null) {
            // The mask starts fully transparent; each effect paints its lit shape into it.
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            for (int i = 0; i < lit.size(); i++) {
                effects.get(i).apply(mask, lit.get(i));
            }
            overlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas overlayCanvas = new Canvas(overlay);
            // Fills the whole layer with translucent black before the holes are cut.
            overlayCanvas.drawColor(0xCC000000);
            Paint cut = new Paint();
            // The mask's opaque shapes are cut out of the dim layer.
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT keeps the dim layer where the mask is transparent and clears it where the
            // mask is opaque; a glow's partial alpha leaves the rim partly dim.
            overlayCanvas.drawBitmap(mask, 0, 0, cut);
        }
        canvas.drawBitmap(overlay, 0, 0, null);
    }
}
