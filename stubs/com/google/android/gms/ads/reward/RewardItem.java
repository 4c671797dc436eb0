// Stand-in for the Google Mobile Ads (AdMob) SDK's reward.RewardItem: the reward handed to
// onRewarded.
package com.google.android.gms.ads.reward;

/**
 * No type or amount here, unlike the SDK's.
 */
public class RewardItem {
    RewardItem() {
    }
}
