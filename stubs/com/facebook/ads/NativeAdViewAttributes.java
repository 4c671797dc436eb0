// Stand-in for the Facebook Audience Network SDK's NativeAdViewAttributes: the look of a rendered
// native ad (here only its background colour).
package com.facebook.ads;

import android.graphics.Color;

public class NativeAdViewAttributes {
    private int backgroundColor = Color.WHITE;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }
}
