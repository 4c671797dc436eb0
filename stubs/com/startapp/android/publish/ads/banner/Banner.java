// Stand-in for the StartApp SDK's Banner: a plain view that loads once it is attached, answering
// on the main looper (fails when StartAppAd.noFill is set) and then showing a text naming StartApp.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * In this stub no click ever reaches listener.onClick, while the StartApp banner reports clicks
 * through it.
 */
public class Banner extends TextView {
    private BannerListener listener;
    private boolean loadStarted;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadStarted) return;
        loadStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StartAppAd.noFill) {
                    if (listener != null) listener.onFailedToReceiveAd(Banner.this);
                    return;
                }
                setText("StartApp banner ad");
                if (listener != null) listener.onReceiveAd(Banner.this);
            }
        });
    }
}
