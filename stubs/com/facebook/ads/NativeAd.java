// Stand-in for the Facebook Audience Network SDK's NativeAd: loads a plain native ad whose texts
// name Facebook, answering through its listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdError.noFill;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public boolean isAdInvalidated() {
        // Always false here, while the real SDK reports true once a loaded ad has expired.
        return false;
    }

    String getHeadline() {
        return "Facebook native ad";
    }

    String getBody() {
        return "A native ad from Facebook Audience Network";
    }

    String getCallToAction() {
        return "Open";
    }

    String getAdvertiser() {
        return "Facebook";
    }
}
