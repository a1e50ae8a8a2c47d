/*
 * Wraps Facebook's NativeAd. Each loadAd call builds a new NativeAd, attaches an anonymous
 * AdListener and starts loading. That listener forwards error, load and click events to whatever
 * NativeAdListener is set when the event arrives. The type given to loadAd is passed back in every
 * callback. setListener may therefore come before or after loadAd.
 */
package com.brinedor.ads.wallmode;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import unnamed.NativeAdInfo;

/**
 * Loads one native ad from the given network and reports it to the listener as a NativeAdInfo.
 */
public class FotoNativeAd {

    public enum NativeType {
        FACEBOOK
    }

    public interface NativeAdListener {
        void onAdLoaded(NativeAdInfo adInfo, NativeType type);

        void onAdFailed(int errorCode, NativeType type);

        void onAdClicked(NativeType type);
    }

    private Context mContext;
    private NativeAdListener mListener;

    public FotoNativeAd(Context context) {
        mContext = context;
    }

    public void setListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * Only FACEBOOK is handled. A null type matches nothing, so no ad loads and no callback ever
     * fires.
     */
    public void loadAd(String placementId, final NativeType type) {
        if (type == NativeType.FACEBOOK) {
            final NativeAd nativeAd = new NativeAd(mContext, placementId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (mListener != null) {
                        mListener.onAdFailed(adError.getErrorCode(), type);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (mListener != null) {
                        // The loaded Ad is turned into a NativeAdInfo by NativeAdInfo.fromObject.
                        // This class keeps no reference to the NativeAd.
                        mListener.onAdLoaded(NativeAdInfo.fromObject(ad), type);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (mListener != null) {
                        mListener.onAdClicked(type);
                    }
                }
            });
            nativeAd.loadAd();
        }
    }
}
