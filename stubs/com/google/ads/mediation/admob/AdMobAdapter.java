// Stand-in for the Google Mobile Ads (AdMob) SDK's mediation.admob.AdMobAdapter: the key under
// which AdMob's own request extras (such as "npa") are passed.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
