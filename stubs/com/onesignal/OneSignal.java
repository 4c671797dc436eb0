// Stand-in for the OneSignal SDK's OneSignal: sendTag keeps the tags in memory.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    private static final Map<String, String> TAGS = new HashMap<>();

    private OneSignal() {
    }

    /**
     * Not sent to OneSignal's servers here.
     */
    public static void sendTag(String key, String value) {
        TAGS.put(key, value);
    }
}
