/*
 * Enumerates ad types, each carrying a numeric type id; isMraid treats only the two page types as
 * MRAID.
 */
package com.pridefen.ads.enums;

import android.support.annotation.Keep;

@Keep
public enum AdType
{
    /**
     * Ids skip 1, 2 and 8 to 15, so getTypeId differs from ordinal(): for example, PAGE_BANNER has
     * ordinal 6 but id 16.
     */
    NATIVE(0),
    NOSENSE(3),
    PURE_NO_SENSE(4),
    APP_WALL(5),
    VIDEO(6),
    REWARD_VIDEO(7),

    PAGE_BANNER(16),
    PAGE_INTERSTITIAL(17);

    private final int typeId;

    AdType(int typeId) {
        this.typeId = typeId;
    }

    public final int getTypeId() {
        return typeId;
    }

    public static boolean isMraid(AdType type) {
        return type == PAGE_BANNER || type == PAGE_INTERSTITIAL;
    }

    public final String toString() {
        return "AdType{typeId=" + typeId + "}";
    }
}
