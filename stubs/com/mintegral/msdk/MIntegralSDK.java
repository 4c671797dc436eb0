// Stand-in for the Mintegral SDK's MIntegralSDK: keeps the configuration it is started with, the
// user-info authority it is given and whether init ran. noFill makes every Mintegral load fail.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    /** When true, Mintegral native and interstitial loads answer "no fill". */
    public static boolean noFill = false;

    private final Map<String, Integer> userPrivateInfo = new HashMap<>();
    private Map<String, String> configuration;
    private boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setUserPrivateInfoType(Context context, String authorityKey, int status) {
        userPrivateInfo.put(authorityKey, status);
    }

    /**
     * Only records the map here; the real init also starts the SDK with those ids.
     */
    public void init(Map<String, String> configuration, Context context) {
        this.configuration = configuration;
        initialized = true;
    }

    /** The status last given for an authority key, or null when none was given. */
    public Integer getUserPrivateInfoType(String authorityKey) {
        return userPrivateInfo.get(authorityKey);
    }

    /** The map init was called with, or null before init. */
    public Map<String, String> getConfiguration() {
        return configuration;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
