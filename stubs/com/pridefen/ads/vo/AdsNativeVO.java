// Stand-in for the PrideFen ad SDK's AdsNativeVO: the fields of one native ad.
package com.pridefen.ads.vo;

public class AdsNativeVO {
    public String title = "";
    public String desc = "";
    public String buttonStr = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String adChoiceIconUrl = "";
    public String adChoiceLinkUrl = "";
}
