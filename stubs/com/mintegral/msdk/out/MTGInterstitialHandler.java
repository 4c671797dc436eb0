// Stand-in for the Mintegral SDK's MTGInterstitialHandler: preload() answers on the main looper
// (fails when MIntegralSDK.noFill is set); show() puts up a dialog naming Mintegral.
package com.mintegral.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Context context;
    private InterstitialListener listener;
    private boolean loaded;

    /**
     * The properties, unit ID included, are ignored here, while the Mintegral handler uses them to
     * choose the ad it loads.
     */
    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !MIntegralSDK.noFill;
                if (listener == null) return;
                if (loaded) {
                    listener.onInterstitialLoadSuccess();
                } else {
                    listener.onInterstitialLoadFail("Mintegral: no fill");
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onInterstitialShowFail("Mintegral: no ad loaded");
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Mintegral");
        TextView text = new TextView(context);
        text.setText("Mintegral interstitial ad");
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onInterstitialClosed();
            }
        });
        dialog.show();
        if (listener != null) listener.onInterstitialShowSuccess();
    }
}
