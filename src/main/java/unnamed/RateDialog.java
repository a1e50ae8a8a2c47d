/*
 * Dialog prompting for a rating, built by a nested builder that inflates the layout, wires the
 * rate and close buttons to caller listeners and runs an endless star animation. The animation is
 * a chain: the hand animation runs, then one more star turns gold every 200 ms until all five are
 * gold, a one-second pause follows and the cycle restarts. Each step is triggered from the
 * previous animation's end callback. The builder's active flag and starIndex are the shared state
 * that stop() resets to break the chain when either button is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.musicplayer.R;

public class RateDialog extends Dialog {


    /**
     * Construct a new dialog
     *
     * @param context a reference to the context this dialog will start from
     * @param themeId the style resource applied to the dialog
     */
    public RateDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * Creates a copy of the drawable with rounded top corners; returns null on failure.
     */
    private static Bitmap createCornerBitmap(Context context, int drawableRes, float round) {
        try {
            Bitmap source = BitmapEffects.drawableToBitmap(context.getResources().getDrawable(drawableRes));
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // The result starts transparent; the path drawn next marks where the source will show.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Path path = new Path();
            // The outline spans x from -1 to width + 1, with quadratic curves of size round at the
            // two top corners and square bottom corners.
            path.moveTo(-1, round);
            path.quadTo(-1, 0, round, 0);
            path.lineTo(source.getWidth() - round, 0);
            path.quadTo(source.getWidth() + 1, 0, source.getWidth() + 1, round);
            path.lineTo(source.getWidth() + 1, source.getHeight());
            path.lineTo(-1, source.getHeight());
            path.lineTo(-1, round);
            path.close();
            canvas.drawPath(path, paint);

            // SRC_IN keeps source pixels only where the path was painted, so the corners outside
            // the curves stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0.0f, 0.0f, paint);
            return result;

        } catch (Exception ex) {

        } catch (Error err) {

        }

        return null;

    }

    /**
     * Builder for the rate dialog
     */
    public static class RateDialogBuilder {
        private Context context;
        private String text;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private ImageView handImage;
        /**
         * active gates every animation step; once it is false, pending end callbacks return
         * without scheduling more.
         */
        boolean active = false;
        /**
         * Number of gold stars shown in the current cycle, from 0 up to 6, where 6 triggers the
         * pause and restart.
         */
        int starIndex = 0;

        public RateDialogBuilder(Context context) {
            this.context = context;
        }

        public RateDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public RateDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog: inflates the layout, sets the text or a default string, installs the
         * rounded background, wires only the buttons whose listeners were set and starts the star
         * animation on the rating bar.
         */
        public RateDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final RateDialog dialog = new RateDialog(context, R.style.FiveFractionDialog);
            final View layout = inflater.inflate(R.layout.five_fraction_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView ratingText = (TextView) layout.findViewById(R.id.text_view);
            // text is used only when non-empty; otherwise the default rating string is shown.
            if (text != null && !text.isEmpty()) {
                ratingText.setText(text);
            } else {
                ratingText.setText(R.string.five_rate_txt);
            }

            ImageView colorBgImg = (ImageView) layout.findViewById(R.id.color_bg_img);
            // A null bitmap from a failed rounding leaves the image view empty.
            Bitmap cornerBitmap = createCornerBitmap(context, R.drawable.five_fracation_bg, DisplayUtils.dpToPx(context, 5.0f));
            colorBgImg.setImageBitmap(cornerBitmap);

            // Without a positive listener the rate button gets no click or touch handling.
            if (positiveListener != null) {
                final FrameLayout rateButton = (FrameLayout) layout.findViewById(R.id.btn_rate);
                rateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stopping before the listener runs ends the animation chain, so no
                        // further steps are scheduled for the hidden dialog.
                        stop();

                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.hide();
                    }
                });

                rateButton.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down and move show the pressed color; up, cancel and other actions
                        // restore the normal rate color.
                        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                            rateButton.setBackgroundColor((context.getResources().getColor(R.color.fivefraction_dialog_ok_bg)));
                        } else {
                            rateButton.setBackgroundColor((context.getResources().getColor(R.color.unselected_bg)));
                        }
                        // Returning false leaves the event unconsumed, so the view still delivers
                        // the click to the click listener.
                        return false;

                    }
                });

            }

            if (negativeListener != null) {
                final View closeButton = layout.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stop();
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.hide();

                    }
                });

                closeButton.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same pressed and normal color switch as the rate button, using the
                        // cancel colors.
                        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                            closeButton.setBackgroundColor((context.getResources().getColor(R.color.fivefraction_dialog_cancel_bg)));
                        } else {
                            closeButton.setBackgroundColor((context.getResources().getColor(R.color.line_gray)));
                        }

                        return false;
                    }
                });
            }

            final LinearLayout ratingbar = (LinearLayout) layout.findViewById(R.id.ratingbar);

            // The star and hand views must be found before start() runs, since updateStars and
            // animateHand use them.
            star1 = (ImageView) layout.findViewById(R.id.img_star1);
            star2 = (ImageView) layout.findViewById(R.id.img_star2);
            star3 = (ImageView) layout.findViewById(R.id.img_star3);
            star4 = (ImageView) layout.findViewById(R.id.img_star4);
            star5 = (ImageView) layout.findViewById(R.id.img_star5);
            handImage = (ImageView) layout.findViewById(R.id.img_hand);
            handImage.setVisibility(View.INVISIBLE);


            dialog.setContentView(layout);

            // Starting here means every created dialog animates, whether or not show() follows.
            start(ratingbar);


            return dialog;
        }

        /**
         * Convenience for create() followed by show(); returns the shown dialog.
         */
        public RateDialog show() {
            RateDialog dialog = create();
            dialog.show();
            return dialog;
        }


        /**
         * Stars 1 to rate turn gold and the rest gray; for example rate 3 gives three gold and two
         * gray, while 0 gives all gray and 6 all gold.
         */
        private void updateStars(int rate) {
            if (rate >= 1) {
                star1.setBackgroundResource(R.drawable.star_gold);
            } else {
                star1.setBackgroundResource(R.drawable.star_gray);
            }

            if (rate >= 2) {
                star2.setBackgroundResource(R.drawable.star_gold);
            } else {
                star2.setBackgroundResource(R.drawable.star_gray);
            }

            if (rate >= 3) {
                star3.setBackgroundResource(R.drawable.star_gold);
            } else {
                star3.setBackgroundResource(R.drawable.star_gray);
            }

            if (rate >= 4) {
                star4.setBackgroundResource(R.drawable.star_gold);
            } else {
                star4.setBackgroundResource(R.drawable.star_gray);
            }

            if (rate >= 5) {
                star5.setBackgroundResource(R.drawable.star_gold);
            } else {
                star5.setBackgroundResource(R.drawable.star_gray);
            }
        }

        /**
         * Starts the star animation on a specified view
         *
         * @param v The view
         */
        public void start(final View v) {
            // Resetting to 0 makes each start begin a fresh cycle with all stars gray.
            this.active = true;
            this.starIndex = 0;
            animateStars(v);
        }

        /**
         * Stops the star animation
         */
        private void stop() {
            // Clearing active makes the next scheduled step return early; an animation already
            // running still finishes.
            this.active = false;
            this.starIndex = 0;
        }


        /**
         * Animate stars
         *
         * @param v view
         */
        private void animateStars(final View v) {
            // One step of the chain: index 0 runs the hand animation, 1 to 5 light that many stars
            // and wait 200 ms, and anything above 5 hands off to loopStars.
            try {
                if (v == null || !this.active) return;
                if (starIndex > 5) {
                    loopStars(v);
                    return;
                }

                updateStars(starIndex);

                if (starIndex == 0) {
                    animateHand(true, v);
                } else {
                    // A zero-distance translation moves nothing; it serves only as a 200 ms timer
                    // whose end callback advances to the next star.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                    anim.setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // For example, after star 5 lights this makes starIndex 6, which the
                            // next call sends to loopStars.
                            starIndex += 1;
                            animateStars(v);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(anim);

                }
            } catch (Exception e) {
            }
        }

        private void loopStars(final View v) {
            if (v == null || !this.active) return;
            try {

                // Another zero-distance translation, here a one-second pause with all five stars
                // gold before the cycle restarts at 0.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                anim.setDuration(1000);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        starIndex = 0;
                        animateStars(v);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(anim);

            } catch (Exception e) {
            }
        }


        private void animateHand(final boolean slideIn, final View v) {
            try {
                // A missing hand view or an inactive builder ends the chain here.
                if (this.handImage == null || !this.active) return;
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
                // slideIn picks the hand_slide_in resource, otherwise hand_slide_out; both are
                // forced to 300 ms.
                if (slideIn == false)
                    anim = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
                anim.setDuration(300);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the slide-in end advances the chain: starIndex becomes 1, the first
                        // star lights and the slide-out begins at the same time; the slide-out end
                        // does nothing.
                        if (slideIn) {
                            starIndex += 1;
                            animateStars(v);
                            animateHand(false, v);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The hand animates on its own view, so it runs alongside the star timers on the
                // rating bar.
                handImage.startAnimation(anim);

            } catch (Exception e) {
            }

        }
    }

}
