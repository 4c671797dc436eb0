// Stand-in for the PrideFen ad SDK's VideoLoadType: how a video ad request was started.
package com.pridefen.ads.enums;

public enum VideoLoadType {
    PRELOAD
}
