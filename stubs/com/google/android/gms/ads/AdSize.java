// Stand-in for the Google Mobile Ads (AdMob) SDK's AdSize: banner sizes by height in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** The 320x100 dp banner. */
    public static final AdSize LARGE_BANNER = new AdSize(100);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    int getHeight() {
        return height;
    }
}
