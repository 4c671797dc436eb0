// Stand-in for the Facebook Audience Network SDK's NativeAdView: render() builds a plain view
// showing a native ad's texts at the template's height.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView extends LinearLayout {

    public enum Type {
        HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public NativeAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This stub adds only four text views; the Audience Network SDK's render lays out a full
     * template with icon, media and ad-choices views.
     */
    public static NativeAdView render(Context context, NativeAd nativeAd, Type type,
                                      NativeAdViewAttributes attributes) {
        NativeAdView view = new NativeAdView(context);
        view.setBackgroundColor(attributes.getBackgroundColor());
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type.height,
                context.getResources().getDisplayMetrics()));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        view.addView(headline);
        TextView advertiser = new TextView(context);
        advertiser.setText(nativeAd.getAdvertiser());
        view.addView(advertiser);
        TextView body = new TextView(context);
        body.setText(nativeAd.getBody());
        view.addView(body);
        Button callToAction = new Button(context);
        callToAction.setText(nativeAd.getCallToAction());
        view.addView(callToAction);
        return view;
    }
}
