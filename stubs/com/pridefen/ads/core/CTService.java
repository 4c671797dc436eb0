// Stand-in for the PrideFen ad SDK's CTService: every load answers through its listener, posted to
// the main looper, with a plain ad naming PrideFen, or with onAdviewGotAdFail ("no fill") when
// noFill is set.
package com.pridefen.ads.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.enums.AdSize;
import com.pridefen.ads.enums.CTImageRatioType;
import com.pridefen.ads.vo.AdsNativeVO;

public final class CTService {
    public static boolean noFill = false;

    private static final String NO_FILL = "no fill";

    private CTService() {
    }

    /**
     * The slotId and ratio arguments here and adSize below are ignored in this stub, while the
     * PrideFen SDK requests its ads by them.
     */
    public static void getAdvanceNative(String slotId, Context context, CTImageRatioType ratio,
                                        final CTAdEventListener listener) {
        final CTAdvanceNative ad = new CTAdvanceNative(context);
        ad.setNativeVO(plainNativeVO());
        answer(ad, listener);
    }

    public static void getAdvanceNativeForCache(String slotId, Context context, CTImageRatioType ratio,
                                                final CTAdEventListener listener) {
        final CTNative ad = new CTNative(context);
        final boolean fill = !noFill;
        Const.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onAdsVoGotAdSucceed(plainNativeVO());
                } else {
                    ad.setErrorsMsg(NO_FILL);
                    listener.onAdviewGotAdFail(ad);
                }
            }
        });
    }

    public static void getMRAIDBanner(Context context, String slotId, ViewGroup parent, AdSize adSize,
                                      final CTAdEventListener listener) {
        CTNative ad = new CTNative(context);
        TextView text = new TextView(context);
        text.setText("PrideFen banner ad");
        text.setGravity(Gravity.CENTER);
        ad.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        answer(ad, listener);
    }

    public static void preloadMRAIDInterstitial(Context context, String slotId, CTAdEventListener listener) {
        CTNative ad = new CTNative(context);
        ad.setAdEventListener(listener);
        answer(ad, listener);
    }

    public static boolean isInterstitialAvailable(CTNative ad) {
        return ad != null && ad.isLoaded();
    }

    public static void showInterstitial(CTNative ad) {
        if (isInterstitialAvailable(ad)) {
            ad.showAdsInterstitial();
        }
    }

    // Posts the load result: the ad on success, or the ad carrying "no fill" on failure.
    private static void answer(final CTNative ad, final CTAdEventListener listener) {
        final boolean fill = !noFill;
        Const.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    ad.setLoaded(true);
                    listener.onAdviewGotAdSucceed(ad);
                } else {
                    ad.setErrorsMsg(NO_FILL);
                    listener.onAdviewGotAdFail(ad);
                }
            }
        });
    }

    private static AdsNativeVO plainNativeVO() {
        AdsNativeVO vo = new AdsNativeVO();
        vo.title = "PrideFen ad";
        vo.desc = "A plain native ad from PrideFen";
        vo.buttonStr = "Open PrideFen";
        return vo;
    }
}
