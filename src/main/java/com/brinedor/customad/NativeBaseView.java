/*
 * Gives native ad cards a shared view tree. The constructor inflates native_ad_view straight into
 * this FrameLayout and caches each named child in a protected field. Only then does it call
 * resetView, so the subclass can size and style those children. Subclasses also restyle the same
 * views for two screens through resetViewInHomePage and resetViewInSavePage. getRandomColor is
 * available for backgrounds.
 */
package com.brinedor.customad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.simplead.R;

import java.util.Random;

/**
 * Base card for a native ad: inflates native_ad_view into itself, binds its views and lets the
 * subclass size them in resetView().
 */
public abstract class NativeBaseView extends FrameLayout {

    protected Context mContext;

    protected FrameLayout nativeFrame;
    protected FrameLayout imageFrame;
    protected FrameLayout iconFrame;
    protected ImageView iconBG;
    protected ImageView icon_roundbg;
    protected LinearLayout textFrame;
    protected FrameLayout titleParent;
    protected TextView nativeAdTitle;
    protected TextView nativeAdBody;
    protected TextView nativeAdSocialContext;
    protected FrameLayout clickFrame;
    protected TextView nativeAdCallToAction;
    protected ImageView nativeAdImage;

    /**
     * One Random per card, shared by every getRandomColor call.
     */
    private Random random = new Random();

    public NativeBaseView(Context context) {
        super(context);
        mContext = context;

        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search the children just added.
        View root = LayoutInflater.from(context).inflate(R.layout.native_ad_view, this, true);
        nativeFrame = (FrameLayout) root.findViewById(R.id.nativeFrameLayout);
        imageFrame = (FrameLayout) root.findViewById(R.id.imageFrame);
        iconFrame = (FrameLayout) root.findViewById(R.id.icon_frame);
        iconBG = (ImageView) root.findViewById(R.id.icon_bg);
        icon_roundbg = (ImageView) root.findViewById(R.id.icon_roundbg);
        textFrame = (LinearLayout) root.findViewById(R.id.text_frame);
        titleParent = (FrameLayout) root.findViewById(R.id.title_parent);
        nativeAdTitle = (TextView) root.findViewById(R.id.nativeAdTitle);
        nativeAdBody = (TextView) root.findViewById(R.id.nativeAdBody);
        nativeAdSocialContext = (TextView) root.findViewById(R.id.nativeAdSocialContext);
        clickFrame = (FrameLayout) root.findViewById(R.id.click_frame);
        nativeAdCallToAction = (TextView) root.findViewById(R.id.nativeAdCallToAction);
        nativeAdImage = (ImageView) root.findViewById(R.id.nativeAdImage);

        // resetView runs inside this superclass constructor, before the subclass's own field
        // initialisers have run. An override must not depend on fields declared in the subclass.
        resetView();
    }

    public abstract void resetViewInHomePage();

    public abstract void resetViewInSavePage();

    protected abstract void resetView();

    /**
     * An opaque colour with random red, green and blue.
     */
    protected int getRandomColor() {
        // nextInt(256) yields 0 to 255 for each channel. Color.rgb fixes alpha at 255, so the
        // result is always opaque.
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
