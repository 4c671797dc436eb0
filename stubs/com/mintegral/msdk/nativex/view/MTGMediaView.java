// Stand-in for the Mintegral SDK's MTGMediaView: a plain view that names the campaign it is given
// in place of its video.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends TextView {
    public MTGMediaView(Context context) {
        super(context);
    }

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        setText("Mintegral video: " + campaign.getAppName());
    }
}
