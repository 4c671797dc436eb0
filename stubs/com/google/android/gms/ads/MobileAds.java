// Stand-in for the Google Mobile Ads (AdMob) SDK's MobileAds: hands out rewarded video ads. Its
// static noFill switch makes every AdMob load answer "no fill".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** When true, every AdMob load (banner, interstitial, native, rewarded) fails with no fill. */
    public static boolean noFill = false;

    /** AdMob's error code for "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
