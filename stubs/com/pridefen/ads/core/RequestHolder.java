// Stand-in for the PrideFen ad SDK's RequestHolder: one ad request (type, video load type, listener).
package com.pridefen.ads.core;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.VideoLoadType;

public class RequestHolder {
    private final AdType adType;
    private final VideoLoadType videoLoadType;
    private final VideoAdLoadListener videoAdLoadListener;

    public RequestHolder(AdType adType, VideoLoadType videoLoadType, VideoAdLoadListener videoAdLoadListener) {
        this.adType = adType;
        this.videoLoadType = videoLoadType;
        this.videoAdLoadListener = videoAdLoadListener;
    }

    public AdType getAdType() {
        return adType;
    }

    public VideoLoadType getVideoLoadType() {
        return videoLoadType;
    }

    public VideoAdLoadListener getVideoAdLoadListener() {
        return videoAdLoadListener;
    }
}
