// Stand-in for the PrideFen ad SDK's CTAdEventListener: the ad event callbacks the app overrides.
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.vo.AdsNativeVO;

public abstract class CTAdEventListener {

    public abstract void onAdviewGotAdSucceed(CTNative adView);

    public abstract void onAdviewGotAdFail(CTNative adView);

    public abstract void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO);

    public abstract void onAdviewClicked(CTNative adView);

    public abstract void onAdviewIntoLandpage(CTNative adView);

    public abstract void onAdviewDismissedLandpage(CTNative adView);

    public abstract void onAdviewClosed(CTNative adView);

    public abstract void onAdviewDestroyed(CTNative adView);

    public abstract void onInterstitialLoadSucceed(CTNative adView);

    public abstract void onStartLandingPageFail(CTNative adView);
}
