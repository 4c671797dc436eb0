/*
 * Holds fixed ad and feature settings: the constructor assigns all of them but appPackage, and the
 * getters return them. Every field is private and nothing here changes one after construction, so
 * each instance gives the same answers for its life. The only input is the Activity, used once to
 * read the update text from string resources and not kept.
 */
package encoders.video.downloader.local;

import android.app.Activity;

import encoders.video.downloader.R;

public class appData {
    /**
     * Stored as a float, so 2.2f is the nearest float to 2.2, not 2.2 exactly.
     */
    private float versionName;
    /**
     * The No fields hold one number per network, shared by its interstitial, native and banner
     * entries: admob 1, facebook 2, yeahmobi 3, mintegral 4.
     */
    private int admobInterstitialNo;
    private int admobNativeNo;
    private int admobBannerNo;
    private int facebookInterstitialNo;
    private int facebookNativeNo;
    private int facebookBannerNo;
    private int yeahmobiInterstitialNo;
    private int yeahmobiNativeNo;
    private int yeahmobiBannerNo;
    private int mintegralInterstitialNo;
    private int mintegralNativeNo;
    private int mintegralBannerNo;
    private String newPackage;
    /**
     * Read from R.string.update_text at construction, so a later resource change such as a locale
     * switch is not reflected in this instance.
     */
    private String updatedText;
    /**
     * The constructor never sets this, so it stays null and getAppPackage returns null.
     */
    private String appPackage;

    /**
     * All three start true; the per-network flags below are set independently of them.
     */
    private boolean showBannerAds;
    private boolean showInterstitialAds;
    private boolean showNativeAds;

    /**
     * suspend, suspendFull, showOffers and showMoreApps all start false.
     */
    private boolean suspend;
    private boolean suspendFull;
    private boolean showOffers;
    private boolean showMoreApps;

    /**
     * Every admob and facebook flag starts true; yeahmobi has NativeVideo and Rewardeded false,
     * mintegral has Banner, Appwall and Rewarded false, and the rest start true.
     */
    private boolean admobBanner;
    private boolean admobNative;
    private boolean admobInterstitial;
    private boolean admobRewarded;
    private boolean facebookBanner;
    private boolean facebookNative;
    private boolean facebookInterstitial;
    private boolean yeahmobiNative;
    private boolean yeahmobiNativeVideo;
    private boolean yeahmobiBanner;
    private boolean yeahmobiInterstitial;
    private boolean yeahmobiAppwall;
    private boolean yeahmobiRewardeded;
    private boolean mintegralNative;
    private boolean mintegralNativeVideo;
    private boolean mintegralBanner;
    private boolean mintegralInterstitial;
    private boolean mintegralAppwall;
    private boolean mintegralRewarded;

    // Constructor
    public appData(Activity mainActivity) {
        // Assigns only fixed literals apart from updatedText; mainActivity must be non-null
        // because getString is called on it.
        this.versionName=2.2f;
        this.admobInterstitialNo=1;
        this.admobNativeNo=1;
        this.admobBannerNo=1;
        this.facebookInterstitialNo=2;
        this.facebookNativeNo=2;
        this.facebookBannerNo=2;
        this.yeahmobiInterstitialNo=3;
        this.yeahmobiNativeNo=3;
        this.yeahmobiBannerNo=3;
        this.mintegralInterstitialNo=4;
        this.mintegralNativeNo=4;
        this.mintegralBannerNo=4;
        this.newPackage="fromApp";
        this.updatedText= mainActivity.getString(R.string.update_text);

        this.showBannerAds=true;
        this.showInterstitialAds=true;
        this.showNativeAds=true;

        this.suspend=false;
        this.suspendFull=false;
        this.showOffers=false;
        this.showMoreApps=false;

        this.admobBanner=true;
        this.admobNative=true;
        this.admobInterstitial=true;
        this.admobRewarded=true;
        this.facebookBanner=true;
        this.facebookNative=true;
        this.facebookInterstitial=true;
        this.yeahmobiNative=true;
        this.yeahmobiNativeVideo=false;
        this.yeahmobiBanner=true;
        this.yeahmobiInterstitial=true;
        this.yeahmobiAppwall=true;
        this.yeahmobiRewardeded=false;
        this.mintegralNative=true;
        this.mintegralNativeVideo=true;
        this.mintegralBanner=false;
        this.mintegralInterstitial=true;
        this.mintegralAppwall=false;
        this.mintegralRewarded=false;
    }

    public String getNewPackage() {
        return newPackage;
    }
    public String getUpdatedText() {
        return updatedText;
    }
    public boolean getShowMoreApps() {
        return showMoreApps;
    }
    public boolean getShowOffers() {
        return showOffers;
    }
    public boolean getSuspend() {
        return suspend;
    }
    public boolean getSuspendFull() {
        return suspendFull;
    }
    public float getVersionName() {
        return versionName;
    }
    public int getAdmobInterstitialNo() {
        return admobInterstitialNo;
    }
    public int getAdmobNativeNo() {
        return admobNativeNo;
    }
    public int getAdmobBannerNo() {
        return admobBannerNo;
    }
    public int getFacebookInterstitialNo() {
        return facebookInterstitialNo;
    }
    public int getFacebookNativeNo() {
        return facebookNativeNo;
    }
    public int getFacebookBannerNo() {
        return facebookBannerNo;
    }
    public int getYeahmobiInterstitialNo() {
        return yeahmobiInterstitialNo;
    }
    public int getYeahmobiNativeNo() {
        return yeahmobiNativeNo;
    }
    public int getYeahmobiBannerNo() {
        return yeahmobiBannerNo;
    }
    public int getMintegralInterstitialNo() {
        return mintegralInterstitialNo;
    }
    public int getMintegralNativeNo() {
        return mintegralNativeNo;
    }
    public int getMintegralBannerNo() {
        return mintegralBannerNo;
    }

    public boolean getShowNativeAds() {
        return showNativeAds;
    }
    public boolean getShowBannerAds() {
        return showBannerAds;
    }
    public boolean getShowInterstitialAds() {
        return showInterstitialAds;
    }

    public boolean getAdmobBanner() {
        return admobBanner;
    }
    public boolean getAdmobNative() {
        return admobNative;
    }
    public boolean getAdmobInterstitial() {
        return admobInterstitial;
    }
    public boolean getAdmobRewarded() {return admobRewarded;}
    public boolean getFacebookBanner() {
        return facebookBanner;
    }
    public boolean getFacebookNative() {
        return facebookNative;
    }
    public boolean getFacebookInterstitial() {return facebookInterstitial;}
    public boolean getYeahmobiBanner() {
        return yeahmobiBanner;
    }
    public boolean getYeahmobiNative() {
        return yeahmobiNative;
    }
    public boolean getYeahmobiNativeVideo() {
        return yeahmobiNativeVideo;
    }
    public boolean getYeahmobiInterstitial() {
        return yeahmobiInterstitial;
    }
    public boolean getYeahmobiAppwall() {
        return yeahmobiAppwall;
    }
    public boolean getMintegralBanner() {
        return mintegralBanner;
    }
    public boolean getMintegralNative() {
        return mintegralNative;
    }
    public boolean getMintegralNativeVideo() {
        return mintegralNativeVideo;
    }
    public boolean getMintegralInterstitial() {
        return mintegralInterstitial;
    }
    public boolean getMintegralAppwall() {
        return mintegralAppwall;
    }
    public String getAppPackage() {
        return appPackage;
    }
}
