// Stand-in for the PrideFen ad SDK's CTNative: one loaded ad (banner view or interstitial). The
// interstitial is shown as a plain dialog naming PrideFen.
package com.pridefen.ads.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.config.Const;

public class CTNative extends FrameLayout {
    private CTAdEventListener adEventListener;
    private CTAdEventListener secondAdEventListener;
    private boolean loaded;
    private String errorsMsg;

    public CTNative(Context context) {
        super(context);
    }

    public CTNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAdEventListener(CTAdEventListener listener) {
        adEventListener = listener;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    void setErrorsMsg(String errorsMsg) {
        this.errorsMsg = errorsMsg;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setSecondAdEventListener(CTAdEventListener listener) {
        secondAdEventListener = listener;
    }

    // Shows a loaded interstitial once; the listeners hear onInterstitialLoadSucceed after the
    // dialog is up, a click on its text and its closing.
    public void showAdsInterstitial() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView text = new TextView(getContext());
        text.setText("PrideFen interstitial ad");
        text.setPadding(40, 40, 40, 40);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adEventListener != null) {
                    adEventListener.onAdviewClicked(CTNative.this);
                }
                if (secondAdEventListener != null) {
                    secondAdEventListener.onAdviewClicked(CTNative.this);
                }
            }
        });
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("PrideFen");
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adEventListener != null) {
                    adEventListener.onAdviewClosed(CTNative.this);
                }
                if (secondAdEventListener != null) {
                    secondAdEventListener.onAdviewClosed(CTNative.this);
                }
            }
        });
        dialog.show();
        Const.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adEventListener != null) {
                    adEventListener.onInterstitialLoadSucceed(CTNative.this);
                }
                if (secondAdEventListener != null) {
                    secondAdEventListener.onInterstitialLoadSucceed(CTNative.this);
                }
            }
        });
    }
}
