/*
 * Enumerates three fixed ad sizes, each holding a width and a height that are read through
 * getters.
 */
package com.pridefen.ads.enums;

public enum AdSize
{
    AD_SIZE_320X50(320, 50),
    AD_SIZE_320X100(320, 100),
    AD_SIZE_300X250(300, 250);

    private final int width;

    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Prints height before width: for example, AD_SIZE_320X50 gives AdSize{height=50, width=320}.
     */
    public final String toString() {
        return "AdSize{height=" + height + ", width=" + width + "}";
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
