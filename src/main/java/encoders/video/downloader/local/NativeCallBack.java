/*
 * Serves as a placeholder wherever one of the three SDKs requires a listener but no reaction is
 * wanted. It extends CTAdEventListener and implements two interfaces that are both named
 * NativeAdListener, so the Mintegral one is written as NativeListener.NativeAdListener.
 */
package encoders.video.downloader.local;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

/**
 * One listener for the Facebook, Mintegral and PrideFen callback interfaces; every method is
 * empty, so passing it ignores all ad events.
 */
public class NativeCallBack extends CTAdEventListener implements NativeAdListener, NativeListener.NativeAdListener {

    /**
     * Overloads split by parameter type: those taking Ad belong to the Facebook interface, and
     * those taking Campaign, Frame or a Campaign list belong to Mintegral.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Loaded Mintegral campaigns arrive here and are dropped, so a caller that needs them must
     * pass a different listener.
     */
    @Override
    public void onAdLoaded(List<Campaign> list, int i) {

    }

    @Override
    public void onAdLoadError(String s) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(int i) {

    }

    @Override
    public void onAdClick(Campaign campaign) {

    }

    /**
     * Methods taking CTNative or AdsNativeVO override CTAdEventListener. Leaving them empty means
     * failures such as onAdviewGotAdFail go unnoticed.
     */
    @Override
    public void onAdviewGotAdSucceed(CTNative adView) {

    }

    @Override
    public void onAdviewClosed(CTNative adView) {

    }

    @Override
    public void onAdviewClicked(CTNative adView) {

    }

    @Override
    public void onAdviewDestroyed(CTNative adView) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative adView) {

    }

    @Override
    public void onAdviewIntoLandpage(CTNative adView) {

    }

    @Override
    public void onInterstitialLoadSucceed(CTNative interstitial) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctAd) {

    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

    }

    @Override
    public void onStartLandingPageFail(CTNative adView) {

    }

    @Override
    public void onAdFramesLoaded(List<Frame> frameList) {

    }
}
