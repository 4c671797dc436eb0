// Stand-in for the PrideFen ad SDK's video load listener, as RequestHolder hands it to VideoReflection.
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTError;

public interface VideoAdLoadListener {
    void onError(CTError error);
}
