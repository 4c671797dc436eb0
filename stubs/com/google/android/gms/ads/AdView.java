// Stand-in for the Google Mobile Ads (AdMob) SDK's AdView: a plain banner view that loads through
// its listener on the main looper and then shows a label naming AdMob.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the minimum height is set here, while AdMob's AdView sizes the banner to both the width
     * and the height of the AdSize.
     */
    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getHeight(), getResources().getDisplayMetrics())));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (MobileAds.noFill) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("AdMob banner ad");
                addView(label);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
