// Stand-in for the PrideFen ad SDK's Const: its shared main-looper Handler.
package com.pridefen.ads.config;

import android.os.Handler;
import android.os.Looper;

public final class Const {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Const() {
    }
}
