// Stand-in for the Mintegral SDK's MtgNativeHandler: load() answers on the main looper with one
// campaign naming Mintegral, or with onAdLoadError when MIntegralSDK.noFill is set.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private NativeListener.NativeAdListener listener;

    /**
     * Properties, including unit_id, are ignored here; the SDK loads from that unit.
     */
    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    /** The stand-in serves the same campaign whatever the template. */
    public void addTemplate(NativeListener.Template template) {
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (MIntegralSDK.noFill) {
                    listener.onAdLoadError("Mintegral: no fill");
                    return;
                }
                String image = "drawable://" + android.R.drawable.star_big_on;
                List<Campaign> campaigns = new ArrayList<>();
                campaigns.add(new Campaign("Mintegral test app", "A native ad from Mintegral",
                        "Install (Mintegral)", image, image));
                listener.onAdLoaded(campaigns, 0);
            }
        });
    }
}
