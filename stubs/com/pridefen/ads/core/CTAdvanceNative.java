// Stand-in for the PrideFen ad SDK's CTAdvanceNative: a native ad whose fields come from an AdsNativeVO.
package com.pridefen.ads.core;

import android.content.Context;
import android.util.AttributeSet;

import com.pridefen.ads.vo.AdsNativeVO;

public class CTAdvanceNative extends CTNative {
    private AdsNativeVO nativeVO = new AdsNativeVO();

    public CTAdvanceNative(Context context) {
        super(context);
    }

    public CTAdvanceNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeVO(AdsNativeVO vo) {
        nativeVO = vo;
    }

    public String getTitle() {
        return nativeVO.title;
    }

    public String getDesc() {
        return nativeVO.desc;
    }

    public String getButtonStr() {
        return nativeVO.buttonStr;
    }

    public String getIconUrl() {
        return nativeVO.iconUrl;
    }

    public String getImageUrl() {
        return nativeVO.imageUrl;
    }

    public String getAdChoiceIconUrl() {
        return nativeVO.adChoiceIconUrl;
    }

    public String getAdChoiceLinkUrl() {
        return nativeVO.adChoiceLinkUrl;
    }
}
