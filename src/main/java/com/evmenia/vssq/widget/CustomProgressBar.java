/*
 * A horizontal progress bar with a maximum of 1000 that draws a text line centred over its bar.
 * The starting text comes from android:text in the layout; setText and setTextColor change it
 * later and redraw the bar.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar out of 1000 that draws a text centred on itself; the update dialogs use
 * it as their download button.
 */
public class CustomProgressBar extends ProgressBar {
    private String text = "";
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Progress values run from 0 to 1000, so 500 fills half the bar.
        setMax(1000);
        // The layout may give the first text with android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // When the layout gives no android:text, the text is empty instead of null, so drawText
        // always has a string.
        text = a.getString(0) == null ? "" : a.getString(0);
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This is 16sp turned into pixels, for example 32 pixels at a scaled density of 2.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative and descent positive, so this puts the text's middle on the view's
        // middle; a height of 100 with ascent -15 and descent 4 gives a baseline of 55.5.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
