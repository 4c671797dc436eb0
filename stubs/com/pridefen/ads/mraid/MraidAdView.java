// Stand-in for the PrideFen ad SDK's MraidAdView: the view that holds an MRAID ad's WebView.
package com.pridefen.ads.mraid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MraidAdView extends FrameLayout {

    public MraidAdView(Context context) {
        super(context);
    }

    public MraidAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
