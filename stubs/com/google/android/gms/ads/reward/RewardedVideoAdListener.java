// Stand-in for the Google Mobile Ads (AdMob) SDK's reward.RewardedVideoAdListener: rewarded video
// load, reward and close callbacks.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdClosed();
}
