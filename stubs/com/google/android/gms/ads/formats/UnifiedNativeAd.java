// Stand-in for the Google Mobile Ads (AdMob) SDK's formats.UnifiedNativeAd: a plain native ad whose
// texts name AdMob, with a plain coloured icon.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class UnifiedNativeAd extends NativeAd {
    private final Image icon = new Image(new ColorDrawable(Color.rgb(66, 133, 244)));

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public String getHeadline() {
        return "AdMob native ad";
    }

    public String getBody() {
        return "A native ad from AdMob";
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Never null here; the SDK's can be.
     */
    public Image getIcon() {
        return icon;
    }
}
