// Stand-in for the Mintegral SDK's NativeListener: holds the native Template and the native ad
// listener interface.
package com.mintegral.msdk.out;

import java.util.List;

public final class NativeListener {
    private NativeListener() {
    }

    /** An ad template (type, number of ads); the stand-in serves the same ad for any template. */
    public static class Template {
        public Template(int id, int adNum) {
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
