/*
 * Gives one shape to native ads from two SDK types, NativeAd and DuNativeAd: the factory methods
 * copy title, call-to-action text, social context and image URLs into public fields and keep the
 * source object in ad. Register, unregister and destroy calls dispatch on the runtime type of ad,
 * and each catches and prints any Throwable, so a null ad or one of another type makes them do
 * nothing.
 */
package unnamed;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

public class NativeAdInfo {
    public String callToAction;

    public String title;
    public String coverImageUrl;
    public String iconUrl;
    public String socialContext;
    public Object ad;


    public void destroy() {
        try {
            if (ad != null) {
                if (ad instanceof NativeAd) {
                    ((NativeAd)ad).destroy();
                }else if(ad instanceof DuNativeAd){
                    ((DuNativeAd)ad).destory();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void unregisterView(){
        try {
            if (ad != null) {
                if (ad instanceof NativeAd) {
                    ((NativeAd)ad).unregisterView();
                }else if(ad instanceof DuNativeAd){
                    ((DuNativeAd)ad).unregisterView();
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public void registerViewForInteraction(View view){
        try {
            // A null view skips registration entirely instead of being passed to the SDK.
            if (ad != null && view !=null) {
                if (ad instanceof NativeAd) {
                    ((NativeAd)ad).registerViewForInteraction(view);
                }else if(ad instanceof DuNativeAd){
                    ((DuNativeAd)ad).registerViewForInteraction(view);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception while reading fields discards the half-filled object and returns null; for
     * example, if getAdIcon() returned null, the getUrl call would throw and the result would be
     * null.
     */
    public static NativeAdInfo fromNativeAd(NativeAd nativeAd){
        NativeAdInfo info = null;
        try {
            info = new NativeAdInfo();
            info.callToAction = nativeAd.getAdCallToAction();
            info.title = nativeAd.getAdTitle();
            info.socialContext = nativeAd.getAdSocialContext();
            info.iconUrl = nativeAd.getAdIcon().getUrl();
            info.coverImageUrl = nativeAd.getAdCoverImage().getUrl();
            info.ad = nativeAd;
        } catch (Throwable e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }


    /**
     * Unlike fromNativeAd, the URLs come back as strings with no further call on them, so a null
     * URL is stored as it is.
     */
    public static NativeAdInfo fromDuNativeAd(DuNativeAd duNativeAd){
        NativeAdInfo info = null;
        try {
            info = new NativeAdInfo();
            info.callToAction = duNativeAd.getCallToAction();
            info.title = duNativeAd.getTitle();
            // The short description fills socialContext, the slot the other SDK type fills with
            // its social context.
            info.socialContext = duNativeAd.getShortDesc();
            info.iconUrl = duNativeAd.getIconUrl();
            info.coverImageUrl = duNativeAd.getImageUrl();
            info.ad = duNativeAd;
        } catch (Throwable e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }


    /**
     * Returns null when adObject is null or of an unsupported type.
     */
    public static NativeAdInfo fromObject(Object adObject){
        NativeAdInfo info = null;
        try {
            if(adObject instanceof  NativeAd){
               info = fromNativeAd((NativeAd) adObject);
            }else if(adObject instanceof  DuNativeAd){
                info = fromDuNativeAd((DuNativeAd) adObject);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info;
    }
}
