// Stand-in for the Facebook Audience Network SDK's AdError: the error a failed load reports. Its
// static noFill switch makes every Facebook load answer "no fill".
package com.facebook.ads;

public class AdError {
    /** When true, every Facebook load (banner, interstitial, native) fails with "No fill". */
    public static boolean noFill = false;

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
