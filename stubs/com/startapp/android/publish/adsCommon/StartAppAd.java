// Stand-in for the StartApp SDK's StartAppAd: loadAd answers on the main looper (fails when
// noFill is set); showAd puts up a dialog naming StartApp.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    /** When true, StartApp interstitial and banner loads answer "no fill". */
    public static boolean noFill = false;

    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd(final AdEventListener listener) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !noFill;
                if (ready) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(final AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(context);
        dialog.setTitle("StartApp");
        TextView text = new TextView(context);
        text.setText("StartApp interstitial ad");
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.adHidden(StartAppAd.this);
            }
        });
        dialog.show();
        // Nothing in this stub ever calls adClicked, while StartApp's SDK reports taps on a shown
        // ad through that callback.
        listener.adDisplayed(this);
    }
}
