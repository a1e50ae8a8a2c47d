/*
 * The FRACTION property lets an ObjectAnimator drive the fraction field, and each set invalidates
 * so onDraw repaints. animate only stores the two digits and returns an animator from 0 to 1; the
 * caller sets its duration and starts it. onDraw slides the outgoing digit up while fading it out.
 * The incoming digit rises from one view height below while fading in, and both are clipped to the
 * view.
 */
package com.zallalor.timber.timely;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import java.security.InvalidParameterException;

/**
 * Shows one clock digit. animate(from, to) rolls the old digit up and out while the new one
 * comes in from below.
 */
public class TimelyView extends View {

    private static final Property<TimelyView, Float> FRACTION =
            new Property<TimelyView, Float>(Float.class, "fraction") {
                @Override
                public Float get(TimelyView view) {
                    return view.fraction;
                }

                @Override
                public void set(TimelyView view, Float value) {
                    view.fraction = value;
                    view.invalidate();
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both digits start at 0 with fraction at 1, so a view that was never animated shows 0.
     */
    private int fromDigit = 0;
    private int toDigit = 0;
    /** 0 shows fromDigit, 1 shows toDigit. */
    private float fraction = 1f;

    public TimelyView(Context context) {
        this(context, null);
    }

    public TimelyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns an animator (not started) from one digit to another; both must be 0-9.
     */
    public ObjectAnimator animate(int from, int to) {
        // Out-of-range digits throw before any field is changed.
        if (from < 0 || from > 9 || to < 0 || to > 9)
            throw new InvalidParameterException("Digits must be between 0 and 9, got " + from + " and " + to);
        // The digits are replaced at once, so an animator already running from an earlier call
        // starts drawing the new pair.
        fromDigit = from;
        toDigit = to;
        return ObjectAnimator.ofFloat(this, FRACTION, 0f, 1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size follows the height at 90 percent. A view 100 px tall draws 90 px digits.
        paint.setTextSize(h * 0.9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float x = getWidth() / 2f;
        // Baseline that centres the digit vertically.
        float y = (height - paint.ascent() - paint.descent()) / 2f;
        canvas.save();
        // The clip hides the parts of each digit that have slid outside the view. save and restore
        // keep that clip from outlasting this draw.
        canvas.clipRect(0, 0, getWidth(), height);
        // The strict comparisons skip whichever digit is fully transparent at either end of the
        // animation.
        if (fraction < 1f) {
            paint.setAlpha((int) (255 * (1f - fraction)));
            // At fraction 0.5 in a 100 px view, the old digit sits 50 px above its baseline at
            // alpha 127. The new one sits 50 px below at the same alpha.
            canvas.drawText(String.valueOf(fromDigit), x, y - fraction * height, paint);
        }
        if (fraction > 0f) {
            paint.setAlpha((int) (255 * fraction));
            canvas.drawText(String.valueOf(toDigit), x, y + (1f - fraction) * height, paint);
        }
        canvas.restore();
    }
}
