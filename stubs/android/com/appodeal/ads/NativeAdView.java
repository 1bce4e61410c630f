// Stand-in for the Appodeal SDK's native ad container (see Appodeal.java): a plain FrameLayout
// that keeps the views it is given.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProviderView(View view) {
    }

    public void setNativeMediaView(NativeMediaView view) {
    }

    public void setTitleView(View view) {
    }

    public void setDescriptionView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setNativeIconView(NativeIconView view) {
    }

    public void registerView(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void unregisterViewForInteraction() {
        nativeAd = null;
    }
}
