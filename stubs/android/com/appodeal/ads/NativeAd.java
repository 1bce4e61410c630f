// Stand-in for the Appodeal SDK's native ad (see Appodeal.java): the stand-in never makes one.
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public interface NativeAd {
    String getTitle();

    String getDescription();

    String getCallToAction();

    View getProviderView(Context context);
}
