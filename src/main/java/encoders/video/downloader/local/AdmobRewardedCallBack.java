package encoders.video.downloader.local;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob rewarded-video listener whose methods are all empty; callers override only the events
 * they act on.
 */
public class AdmobRewardedCallBack implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }
}
