// Stand-in for the PrideFen ad SDK's CTImageRatioType: the image ratio a native ad is asked for.
package com.pridefen.ads.enums;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
