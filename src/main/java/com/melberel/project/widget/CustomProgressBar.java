/*
 * Draws a label set by the caller centred over a standard ProgressBar; setText stores it and
 * invalidates, so onDraw repaints it on top of the bar.
 */
package com.melberel.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its text drawn in the middle.
 */
public class CustomProgressBar extends ProgressBar {
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF000000);
        // The size is 10 density-independent pixels, so at density 2.0 it is 20 px.
        paint.setTextSize(getResources().getDisplayMetrics().density * 10);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // mid-height by half the glyph height, which centres the text vertically. For example,
        // height 40, ascent -8 and descent 2 give a baseline of 20 + 3 = 23.
        float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2, y, paint);
    }
}
