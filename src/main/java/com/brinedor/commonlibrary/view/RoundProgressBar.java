/*
 * Draws a translucent white full ring as the track, then an opaque white arc over it sweeping
 * progress/max of a full turn. setProgress repaints at once. setMax and setRoundWidth only take
 * effect at the next draw.
 */
package com.brinedor.commonlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with an arc showing progress/max, starting at the top and running clockwise.
 */
public class RoundProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    private int max = 100;
    private int progress = 0;
    private float roundWidth = 5.0F;
    private int roundColor = Color.argb(0x66, 0xFF, 0xFF, 0xFF);
    private int progressColor = Color.WHITE;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundWidth / 2;
        // The oval is inset by half the stroke width because the stroke is centred on the oval's
        // edge. With width 5 the oval runs from 2.5 to width minus 2.5, so the whole ring stays
        // inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(roundWidth);

        paint.setColor(roundColor);
        canvas.drawOval(oval, paint);

        // A zero or negative max would give an infinite or reversed sweep, so no arc is drawn
        // then.
        if (max > 0) {
            paint.setColor(progressColor);
            // -90 degrees is 12 o'clock. For example, progress 25 of max 100 sweeps 360 * 25 / 100
            // = 90 degrees, ending at 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
