/*
 * Sizes and fills a native ad card whose layout scales with screen width. resetView takes the
 * screen width minus 16dp as 300 design units and derives the frame sizes and margins from it. It
 * then places the icon, text block, call-to-action button, social-context label and cover image
 * inside frames inherited from NativeBaseView. loadNativeView copies an ad's title, social context
 * and call to action into the text views, and loads its icon and cover image through ImageCache.
 * The rounded icon view that the constructor makes visible is the one loadNativeView fills.
 */
package com.brinedor.ads.wallview;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.customad.NativeBaseView;
import com.brinedor.simplead.R;

import unnamed.DisplayUtils;
import unnamed.ImageCache;
import unnamed.NativeAdInfo;

public class FotoWallChargeView extends NativeBaseView {
    public FotoWallChargeView(Context context) {
        super(context);

        // Swaps the plain icon background for the rounded one, because loadNativeView draws the
        // icon into icon_roundbg with a corner radius of 5.
        iconBG.setVisibility(View.INVISIBLE);
        icon_roundbg.setVisibility(View.VISIBLE);

    }


    /**
     * Both page hooks are empty overrides, so neither page triggers any change from this class.
     */
    @Override
    public void resetViewInHomePage() {

    }

    @Override
    public void resetViewInSavePage() {

    }

    @Override
    protected void resetView() {

        // A failure here, such as a layout params cast that does not match the parent's type, is
        // only logged as a stack trace, and every step after the failing one is left unapplied.
        try {
            DisplayMetrics display = mContext.getResources().getDisplayMetrics();

            // Usable width is the screen width less 8dp per side. For example, a 1080px screen at
            // density 3 gives 1080 - 48 = 1032px, and each size below is a fraction of this over
            // 300 units.
            float baseviewWidth = display.widthPixels - DisplayUtils.dpToPx(getContext(), 16); //左右 间隔 8dip

            // With 1032px the card height is 712.08, the icon 137.6, the spacing 17.2, and the
            // button 103.2 by 206.4. Values stay float until each cast, which truncates.
            float baseviewHeight = 207 *baseviewWidth/300 ;
            float iconwidth = 40 *baseviewWidth/300;
            float spacembetweenitemes = 5 *baseviewWidth/300;
            float clickbuttonheight = 30 *baseviewWidth/300;
            float clickbuttonwdith = clickbuttonheight *2 ;

            FrameLayout.LayoutParams nativeFrameLayoutParams = (FrameLayout.LayoutParams) nativeFrame.getLayoutParams();
            nativeFrameLayoutParams.width = (int) baseviewWidth;
            nativeFrameLayoutParams.height = (int) baseviewHeight;
            nativeFrame.setLayoutParams(nativeFrameLayoutParams);

            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageFrame.getLayoutParams();
            imageLayoutParams.width = (int) baseviewWidth;
            // The cover image takes the bottom 157 of 207 units (540px for 1032), leaving a
            // 50-unit band on top for the icon, text and button.
            imageLayoutParams.height = (int) (157*baseviewWidth/300);
            imageLayoutParams.gravity = Gravity.BOTTOM;
            imageLayoutParams.setMargins(0,0,0,0);
            imageFrame.setLayoutParams(imageLayoutParams);


            //icon
            FrameLayout.LayoutParams iconFrameLayoutParams = (FrameLayout.LayoutParams) iconFrame.getLayoutParams();
            iconFrameLayoutParams.height = (int) iconwidth;
            iconFrameLayoutParams.width = (int) iconwidth;
            iconFrameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            iconFrameLayoutParams.setMargins((int)spacembetweenitemes,(int)spacembetweenitemes, 0,0);
            iconFrame.setLayoutParams(iconFrameLayoutParams);

            //text frame
            FrameLayout.LayoutParams textFrameLayoutParams = (FrameLayout.LayoutParams) textFrame.getLayoutParams();
            textFrameLayoutParams.height = (int) iconwidth;
            // The text width subtracts the icon, the button and four spacings: left of the icon,
            // icon to text, text to button, and right of the button. For 1032px this is 1032 -
            // 137.6 - 206.4 - 68.8 = 619.2, cast to 619.
            textFrameLayoutParams.width = (int) (baseviewWidth-iconwidth-clickbuttonwdith-4*spacembetweenitemes);
            textFrameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The left margin places the text one spacing past the icon: 2 * 17.2 + 137.6 = 172.
            textFrameLayoutParams.setMargins((int) (spacembetweenitemes*2+iconwidth), (int) spacembetweenitemes, 0,0);
            textFrame.setLayoutParams(textFrameLayoutParams);


            // titleParent
            LinearLayout.LayoutParams titletFrameLayoutParams = (LinearLayout.LayoutParams) titleParent.getLayoutParams();
            // The weight only takes effect because titleParent sits in a LinearLayout, and its
            // share is relative to its siblings' weights.
            titletFrameLayoutParams.weight = 2.5f;
            titleParent.setLayoutParams(titletFrameLayoutParams);

            //text
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) nativeAdTitle.getLayoutParams();
            titleLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            nativeAdTitle.setLayoutParams(titleLayoutParams);
            nativeAdTitle.setTextColor(Color.WHITE);
            // nativeAdBody is made white here, but loadNativeView fills it with the social-context
            // string.
            nativeAdBody.setTextColor(Color.WHITE);


            //social context
            FrameLayout.LayoutParams socialLayoutParams = (FrameLayout.LayoutParams) nativeAdSocialContext.getLayoutParams();
            socialLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // A top margin of icon plus two spacings equals 50 units, the same offset at which the
            // cover image begins (172px for 1032), so the label sits on the image's top edge.
            socialLayoutParams.setMargins(0,(int) (iconwidth+spacembetweenitemes*2),0,0);
            nativeAdSocialContext.setLayoutParams(socialLayoutParams);
            nativeAdSocialContext.setBackgroundResource(R.drawable.view_roundbackground);

            //click layout
            FrameLayout.LayoutParams clicktFrameLayoutParams = (FrameLayout.LayoutParams) clickFrame.getLayoutParams();

            clicktFrameLayoutParams.height = (int) clickbuttonheight;
            clicktFrameLayoutParams.width = (int)clickbuttonwdith;
            clicktFrameLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // The cast binds before the multiplication, so the top margin is the truncated spacing
            // doubled: (int) 17.2 * 2 = 34, not 34.4.
            clicktFrameLayoutParams.setMargins(0, (int) spacembetweenitemes * 2, (int) spacembetweenitemes, 0);
            clickFrame.setLayoutParams(clicktFrameLayoutParams);


            //click button
            nativeAdCallToAction.setTextSize(13);
            // The button's background is taken from the inherited getRandomColor each time
            // resetView runs.
            nativeAdCallToAction.setBackgroundColor(getRandomColor());

            // The card's own params are replaced rather than edited, sized to the computed card
            // and centered in a FrameLayout parent.
            FrameLayout.LayoutParams layoutParamsBase = new FrameLayout.LayoutParams(((int)baseviewWidth), ((int)baseviewHeight), Gravity.CENTER);
            setLayoutParams(layoutParamsBase);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


    /**
     * A null adInfo throws inside the try and is only logged.
     */
    public void loadNativeView(NativeAdInfo adInfo) {

        try {
            String titleStr = "";
            if (adInfo.title != null) {
                titleStr = adInfo.title;
            }
            nativeAdTitle.setText(titleStr);

            String bodyStr = "";
            // The body view shows socialContext. Null strings become empty, so text from an
            // earlier ad is still overwritten.
            if (adInfo.socialContext != null) {
                bodyStr = adInfo.socialContext;
            }
            nativeAdBody.setText(bodyStr);

            String ctaStr = "";
            if (adInfo.callToAction != null) {
                ctaStr = adInfo.callToAction;
            }
            nativeAdCallToAction.setText(ctaStr);

            // The icon loads with radius 5 and the cover below with radius 0. A null URL clears
            // the view's bitmap instead of leaving the previous image in place.
            if (adInfo.iconUrl != null) {
                ImageCache.getInstance().loadImageWithRadius(this.getContext(), adInfo.iconUrl, icon_roundbg, 5);
            } else {
                icon_roundbg.setImageBitmap(null);

            }
            if (adInfo.coverImageUrl != null) {
                ImageCache.getInstance().loadImageWithRadius(
                        this.getContext(), adInfo.coverImageUrl, nativeAdImage, 0);
            } else {
                nativeAdImage.setImageBitmap(null);

            }
        } catch (Throwable t ){
            t.printStackTrace();
        }

    }





}
