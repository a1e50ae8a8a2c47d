/*
 * State is the played flag plus a scale factor. setPlayed and setColor repaint at once.
 * startAnimation animates scale through the SCALE property from 0.5 to 1 over 200 ms, invalidating
 * at each step. onDraw centres a square icon of half the view's shorter side, multiplied by scale,
 * and fills it with either two pause bars or a right-pointing triangle. Only played chooses the
 * shape, so the caller must toggle it.
 */
package com.zallalor.timber.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * Draws a play triangle, or two pause bars while played. startAnimation grows the current
 * shape in.
 */
public class PlayPauseButton extends View {

    private static final Property<PlayPauseButton, Float> SCALE =
            new Property<PlayPauseButton, Float>(Float.class, "scale") {
                @Override
                public Float get(PlayPauseButton view) {
                    return view.scale;
                }

                @Override
                public void set(PlayPauseButton view, Float value) {
                    view.scale = value;
                    view.invalidate();
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Starts false, so the play triangle shows first.
     */
    private boolean played = false;
    /**
     * 1 is full size, and scale rests at 1 between animations.
     */
    private float scale = 1f;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
        invalidate();
    }

    public void startAnimation() {
        // Every call starts a fresh animator, so the icon jumps to half size and grows back.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, SCALE, 0.5f, 1f);
        anim.setDuration(200);
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 200x100 view at scale 1 gives size 100 * 0.5 = 50, so the icon spans 25
        // px on each side of the centre.
        float size = Math.min(getWidth(), getHeight()) * 0.5f * scale;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = size / 2f;
        if (played) {
            // pause: two bars, each a third of the icon wide
            float bar = size / 3f;
            // With size 60 each bar is 20 px wide, leaving a 20 px gap between the bars.
            canvas.drawRect(cx - half, cy - half, cx - half + bar, cy + half, paint);
            canvas.drawRect(cx + half - bar, cy - half, cx + half, cy + half, paint);
        } else {
            // play: triangle pointing right
            path.reset();
            // path is a field reused by every draw and was reset just above. The triangle's left
            // edge spans the full icon height and its tip sits at the middle of the right edge.
            path.moveTo(cx - half, cy - half);
            path.lineTo(cx + half, cy);
            path.lineTo(cx - half, cy + half);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
