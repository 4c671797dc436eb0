/*
 * Lets a Unity game load and show an interstitial ad through CTService, and reports what happens
 * as named events sent through UnityBridge. preloadInterstitial registers a listener that keeps
 * the loaded ad in adResult and reports load success, failure, click and close. showInterstitial
 * later hands that stored ad to CTService on the main thread. adResult is shared by these
 * callbacks and by the show and availability checks, so a preload must succeed before showing has
 * an ad to pass.
 */
package com.pridefen.ads.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.vo.AdsNativeVO;

@Keep
public class CTUnityService {
    private static final String TAG = "CTUnityService";
    private Handler handler;
    /**
     * Set when a preload succeeds and set back to null when the ad closes; show and
     * isInterstitialAvailable both read it.
     */
    private CTNative adResult;
    /**
     * Only createInstance assigns it, and each call replaces the previous instance.
     */
    public static CTUnityService sInstance;

    public CTUnityService() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void createInstance() {
        sInstance = new CTUnityService();
    }

    public void setUnityDelegateObjName(String delegateObjName) {
        UnityBridge.INSTANCE.delegateObjName = delegateObjName;
    }

    public void preloadInterstitial(Activity activity, String placementID) {
        CTService.preloadMRAIDInterstitial(activity, placementID, new CTAdEventListener() {
            @Override
            public void onAdviewGotAdSucceed(CTNative adviewJar) {
                adResult = adviewJar;
                // A success from the loader is reported only if CTService also judges the stored
                // ad available. Otherwise the same failure event used for load errors is sent.
                if (isInterstitialAvailable()) {
                    UnityBridge.INSTANCE.sendEvent("interstitialLoadSuccessEvent", "");
                } else {
                    UnityBridge.INSTANCE.sendEvent("interstitialLoadingFailedEvent", "preload interstitial fail");
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative adviewJar) {
                String errorMsg = adviewJar.getErrorsMsg();
                // String.valueOf turns a null message into the text "null", so the event always
                // carries a string.
                UnityBridge.INSTANCE.sendEvent("interstitialLoadingFailedEvent", String.valueOf(errorMsg));
            }

            @Override
            public void onAdsVoGotAdSucceed(AdsNativeVO netVO) {
            }

            @Override
            public void onAdviewClicked(CTNative adviewJar) {
                UnityBridge.INSTANCE.sendEvent("interstitialDidClickAdEvent", "");
            }

            @Override
            public void onAdviewIntoLandpage(CTNative adviewJar) {
            }

            @Override
            public void onAdviewDismissedLandpage(CTNative adviewJar) {
            }

            @Override
            public void onAdviewClosed(CTNative adviewJar) {
                adResult = null;
                UnityBridge.INSTANCE.sendEvent("interstitialCloseEvent", "");
            }

            @Override
            public void onAdviewDestroyed(CTNative adviewJar) {
            }

            @Override
            public void onInterstitialLoadSucceed(CTNative adviewJar) {
            }

            @Override
            public void onStartLandingPageFail(CTNative adviewJar) {
            }
        });
    }

    public void showInterstitial() {
        // Calls from other threads are posted to the main-looper handler, so show always runs on
        // the main thread; a call already on the main thread runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        } else {
            show();
        }
    }

    private void show() {
        CTService.showInterstitial(adResult);
    }

    public boolean isInterstitialAvailable() {
        return CTService.isInterstitialAvailable(adResult);
    }
}
