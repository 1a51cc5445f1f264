/*
 * Decodes a GIF resource into a Movie, sizes the view to the movie, and redraws in a loop, picking
 * the frame from the time that has passed since the resource was set.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop.
 */
public class GifView extends View {
    private Movie movie;
    private long startMillis;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Setting a new resource restarts play from its first frame; the layout request lets the
        // view take the new movie's size.
        startMillis = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // resolveSize keeps the movie's size unless the parent's measure spec forces a smaller
            // or exact size.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        // A movie that reports no duration uses 1000 ms, so the modulo below never divides by
        // zero; for example, 2000 ms elapsed with a duration of 800 shows the frame at 400 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startMillis) % duration));
        movie.draw(canvas, 0, 0);
        // Asking for another draw from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        invalidate();
    }
}
