/*
 * Runs the app's ad loading as slot-based waterfalls: a chain of interstitials, a cache of native
 * ads and a single AdMob rewarded video, all kept in static fields that every caller shares.
 * loadInterstitialAD records the activity and the auto-show flag. loadAdWithPriority then asks
 * getInterstitialPriority which network owns the current slot and starts that network's loader.
 * Each loader's failure callback bumps CURRENT_AD and re-enters the chain, and each display
 * callback calls cacheInterstitialAd, which drops every held ad and starts again from slot 1 so
 * that the next ad is preloaded. Native ads use the same slot scheme through cacheNativeAd and
 * getNativePriority, and each success is left in a public field for other code to render. The
 * interstitial callbacks and cacheInterstitialAd read mActivity, which only loadInterstitialAD
 * sets, so that call must come first.
 */
package encoders.video.downloader.local;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.CTImageRatioType;
import com.pridefen.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import encoders.video.downloader.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsUtils {
    /**
     * Set when a network loader starts and cleared when that network reports a load. StartApp also
     * clears it on failure. While it is true, loadInterstitialAD returns without starting a second
     * chain.
     */
    private static boolean interstitialLoading;
    /**
     * True from a network's load callback until a loader restarts or cacheInterstitialAd runs
     * after a display. While it is true, loadInterstitialAD does not request another ad.
     */
    private static boolean interstitialLoaded;

    /**
     * These are the last interstitial handles created by each network's loader. showInterstitial
     * probes them in a fixed order, and cacheInterstitialAd nulls them before it reloads.
     */
    public static InterstitialAd admobInterstitialAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;
    public static CTNative yeahmobiInterstitialAd;
    /**
     * Native ads filled in by the cache callbacks. Each one is null until its network succeeds,
     * and cacheNativeAd nulls all four at the start of every pass.
     */
    public static AdsNativeVO yeahmobiNativeAd;
    public static UnifiedNativeAd admobNativeAd;
    public static NativeAd facebookNativeAd;
    public static Campaign mintegralNativeAd;
    /**
     * Holds the instance returned by MobileAds.getRewardedVideoAdInstance. showRewardedAd reads it
     * to report whether a video is ready.
     */
    public static RewardedVideoAd admobRewardedVideoAd;
    private static StartAppAd startAppAd;

    /**
     * A 1-based slot pointer into the interstitial waterfall. It is reset to 1 whenever a new
     * chain starts, and it goes up by one for each failed load and each disabled or unowned slot.
     */
    private static int CURRENT_AD;
    /**
     * The native-ad counterpart of CURRENT_AD. Once it passes 4, cacheNativeAdWithPriority starts
     * a new pass through cacheNativeAd.
     */
    private static int CURRENT_NATIVE_AD;

    private static MTGInterstitialHandler mintegralInterstitialAd;
    /**
     * The Mintegral handler is stored before it has loaded anything, so this flag separately
     * records that the load succeeded. showInterstitial requires both the handler and this flag.
     */
    private static boolean mintegralLoaded;

    /**
     * Counts the cacheNativeAd calls that get past the internet check. Once it passes 2, no more
     * native loads start, and nothing in this class resets it.
     */
    public static int nativeAdLoadTime;

    /**
     * The literal is compared with itself, so equals returns true and DEBUG is always false. Every
     * log call guarded by DEBUG therefore never runs, while the unguarded Log.e calls still do.
     */
    public static final boolean DEBUG = !"release".equals("release");

    /**
     * When true, the next interstitial that loads is shown at once. cacheInterstitialAd clears it
     * after a display.
     */
    static boolean autoShow;

    /**
     * The activity from the latest loadInterstitialAD call. The loaders use it to build requests
     * and read resource ids, and cacheInterstitialAd uses it for its internet check.
     */
    static Activity mActivity;

    /**
     * Public entry point for interstitials. With isAutoShow true it first tries to show an ad that
     * is already held, and if that works no load starts here, because the display callback reloads
     * on its own. Otherwise it returns early when an ad is already loaded or loading, or when
     * checkData reports no connection.
     */
    public static void loadInterstitialAD(Activity activity, boolean isAutoShow) {

        mActivity = activity;
        autoShow = isAutoShow;

        if (autoShow && showInterstitial(mActivity))
            return;
        else if (interstitialLoaded || interstitialLoading) {
            return;
        } else if (!checkData.checkInternet(activity)) {
            return;
        }

        // A new chain invalidates any earlier Mintegral load result.
        mintegralLoaded = false;

        // Every fresh chain starts from the highest-priority slot.
        CURRENT_AD = 1;

        loadAdWithPriority();
    }

    /**
     * Maps the slot in CURRENT_AD to a network code: 100 AdMob, 101 Facebook, 102 Yeahmobi, 103
     * Mintegral, and 104 StartApp once the slot passes 4. A network owns a slot when its
     * configured number equals CURRENT_AD. If that network is disabled, or no network owns the
     * slot, CURRENT_AD advances and 0 is returned, so the caller retries. For example, with AdMob
     * set to 1 but disabled, slot 1 returns 0 and leaves CURRENT_AD at 2.
     */
    private static int getInterstitialPriority() {
        if (DEBUG)
            Log.e("json", "CURRENT_AD " + CURRENT_AD);
        if (checkData.appData.getAdmobInterstitialNo() == CURRENT_AD) {
            if (DEBUG)
                Log.e("json", "getAdmobInterstitialNo() " + checkData.appData.getAdmobInterstitialNo());
            if (checkData.appData.getAdmobInterstitial())
                return 100;
            CURRENT_AD++;
        } else if (checkData.appData.getFacebookInterstitialNo() == CURRENT_AD) {
            if (checkData.appData.getFacebookInterstitial())
                return 101;
            CURRENT_AD++;
        } else if (checkData.appData.getYeahmobiInterstitialNo() == CURRENT_AD) {
            if (checkData.appData.getYeahmobiInterstitial())
                return 102;
            CURRENT_AD++;
        } else if (checkData.appData.getMintegralInterstitialNo() == CURRENT_AD) {
            if (checkData.appData.getMintegralInterstitial())
                return 103;
            CURRENT_AD++;
        } else if (CURRENT_AD > 4) {
            return 104;
        } else {
            CURRENT_AD++;
        }

        // Returning 0 after the slot has already advanced tells loadAdWithPriority to ask again
        // for the next slot.
        return 0;

    }

    /**
     * Turns the current slot into a load call, recursing on 0 until some network accepts the slot.
     * For example, with only AdMob numbered 2 and enabled: slot 1 has no owner, so the slot moves
     * to 2 and 0 is returned; the recursion then asks for slot 2, gets 100 and calls
     * loadInterstitialAdmob. Any unowned slot above 4 yields 104, which ends the recursion.
     */
    private static void loadAdWithPriority() {
        if (CURRENT_AD > 5) {
            loadInterstitialAD(mActivity, autoShow);
        }

        switch (getInterstitialPriority()) {
            case 100:
                loadInterstitialAdmob();
                break;
            case 101:
                loadFacebookInterstitial();
                break;
            case 102:
                loadInterstitialYeahmobi();
                break;
            case 103:
                loadInterstetialMintegral();
                break;
            case 104:
                loadInterstetialStartApp();
                break;
            case 0:
            default:
                loadAdWithPriority();
        }
    }

    /**
     * Creates a new AdMob interstitial on every call, so a handle held from an earlier chain is
     * replaced. It marks the chain as loading before the request goes out.
     */
    private static void loadInterstitialAdmob() {
        if (DEBUG)
            Log.e("json", "loadInterstitialAdmob CURRENT_AD " + CURRENT_AD);
        interstitialLoaded = false;
        interstitialLoading = true;

        admobInterstitialAd = new InterstitialAd(mActivity);
        admobInterstitialAd.setAdUnitId(mActivity.getString(R.string.admobInterstitialId));

        AdRequest adRequest;
        // When checkData.isNonPersonalize is set, the AdMob adapter receives the npa extra set to
        // 1, which asks AdMob for non-personalized ads.
        if (checkData.isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .build();
        }

        admobInterstitialAd.loadAd(adRequest);

        // -----------pre loaded interstitial ads ---------------
        admobInterstitialAd.setAdListener(new AdListener() {
        });

        // This listener replaces the empty one set just above, so only these callbacks handle the
        // load result and the display event.
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (DEBUG)
                    Log.e("json", "Interstitial Admob onAdLoaded ");
                // The loaded flag is set before the auto-show so that loadInterstitialAD sees an
                // ad as held. The log line below runs even when DEBUG is off.
                interstitialLoaded = true;
                interstitialLoading = false;

                if (autoShow) {
                    admobInterstitialAd.show();
                    Log.e("json", "admobInterstitialAd.show()");
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (DEBUG)
                    Log.e("json", "Admob onAdFailedToLoad " + errorCode);
                // interstitialLoading is left true here, so loadInterstitialAD keeps refusing new
                // chains while the waterfall moves to the next slot.
                CURRENT_AD++;
                loadAdWithPriority();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                if (DEBUG)
                    Log.e("json", "admob onAdOpened");
                // Opening the ad is what triggers the refill: cacheInterstitialAd nulls this
                // handle and preloads the next interstitial from slot 1.
                cacheInterstitialAd();
            }
        });
    }


    /*
     *
     *
     *   ------------------- INTERSTITIAL ADS ---------------------------
     *
     *
     * */


    private static void loadFacebookInterstitial() {

        if (DEBUG)
            Log.e("json", "loadFacebookInterstitail CURRENT_AD " + CURRENT_AD);
        interstitialLoaded = false;
        interstitialLoading = true;

        // Each call builds a new Facebook ad object with the placement id from the resources.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity,
                mActivity.getString(R.string.facebookInterstitial));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                if (DEBUG)
                    Log.e("json", "facebook onInterstitialDisplayed");

                // Display is the moment to preload a replacement, which also clears autoShow so
                // the replacement is not shown at once.
                cacheInterstitialAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (DEBUG)
                    Log.e("json Facebook", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A Facebook error hands the slot on to the next network in the chain.
                CURRENT_AD++;
                loadAdWithPriority();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (DEBUG)
                    Log.e("json", "Facebook Interstitial ad is loaded");
                interstitialLoaded = true;
                interstitialLoading = false;

                if (autoShow) {
                    facebookInterstitialAd.show();
                } else
                    autoShow = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The listener is attached before loadAd so that it receives this request's callbacks.
        facebookInterstitialAd.setAdListener(interstitialAdListener);
        facebookInterstitialAd.loadAd();
    }


    private static void loadInterstitialYeahmobi() {

        if (DEBUG)
            Log.e("json", "loadInterstitialYeahmobi CURRENT_AD " + CURRENT_AD);
        interstitialLoaded = false;
        interstitialLoading = true;

        // Only the callbacks overridden here do anything for this request, on top of what
        // NativeCallBack itself does.
        NativeCallBack callBack = new NativeCallBack() {

            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {
                if (DEBUG)
                    Log.e("json", "yeahmobi onInterstitialLoadSucceed");

                // This callback, not onAdviewGotAdSucceed, calls cacheInterstitialAd, which resets
                // the chain and loads a replacement.
                cacheInterstitialAd();
            }

            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                if (DEBUG)
                    Log.e("json", "yeahmobi Interstitial ad is loaded");

                // Yeahmobi can report success without a usable interstitial. In that case the ad is
                // not kept and the waterfall moves to the next slot, as on a failure.
                if (CTService.isInterstitialAvailable(ctNative)) {
                    interstitialLoaded = true;
                    interstitialLoading = false;

                    // An auto-shown ad is displayed straight from the callback and is not stored,
                    // so showInterstitial cannot find it later. Otherwise it is kept for
                    // showInterstitial to show.
                    if (autoShow) {
                        CTService.showInterstitial(ctNative);
                    } else {
                        autoShow = false;
                        yeahmobiInterstitialAd = ctNative;
                    }

                } else {
                    CURRENT_AD++;
                    loadAdWithPriority();
                }

                super.onAdviewGotAdSucceed(ctNative);
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                // Dropping the handle keeps showInterstitial from probing an ad that failed.
                yeahmobiInterstitialAd = null;
                if (DEBUG)
                    Log.e("json", "yeahmobi onAdviewGotAdFail Interstitial" + ctNative.getErrorsMsg());
                CURRENT_AD++;
                loadAdWithPriority();
            }
        };

        // Starts the Yeahmobi request. Results come back through callBack and not through a return
        // value.
        CTService.preloadMRAIDInterstitial(mActivity, mActivity.getString(R.string.yeahmobiInterstitial), callBack);

    }


    private static void loadInterstetialMintegral() {

        if (DEBUG)
            Log.e("json", "loadInterstetialMintegral CURRENT_AD " + CURRENT_AD);

        interstitialLoaded = false;
        interstitialLoading = true;
        // Cleared again so that showInterstitial cannot show this new handler before its load
        // callback arrives.
        mintegralLoaded = false;

        HashMap<String, Object> mp = new HashMap<>();
        // The unit id is read through checkData.context, while the handler itself is built with
        // mActivity.
        mp.put("unit_id", checkData.context.getString(R.string.mintegralInterstitialId));
        mintegralInterstitialAd = new MTGInterstitialHandler(mActivity, mp);
        mintegralInterstitialAd.preload();
        mintegralInterstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                if (DEBUG)
                    Log.e("json", "mintegral Interstitial ad is loaded");
                interstitialLoaded = true;
                interstitialLoading = false;
                // This is the only place that sets mintegralLoaded, which lets showInterstitial
                // pick this handler.
                mintegralLoaded = true;

                if (autoShow)
                    mintegralInterstitialAd.show();
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                if (DEBUG)
                    Log.e("json", "onInterstitialLoadFail Mintegral " + errorMsg);
                mintegralLoaded = false;
                CURRENT_AD++;
                loadAdWithPriority();
            }

            @Override
            public void onInterstitialAdClick() {
            }

            @Override
            public void onInterstitialClosed() {
            }

            @Override
            public void onInterstitialShowSuccess() {
                if (DEBUG)
                    Log.e("json", "mintegral onInterstitialShowSuccess");
                // A successful show triggers the refill, as the display callbacks of the other
                // networks do.
                cacheInterstitialAd();
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {

            }
        });
    }


    private static void loadInterstetialStartApp() {

        if (DEBUG)
            Log.e("json", "loadInterstetialStartApp CURRENT_AD " + CURRENT_AD);
        interstitialLoaded = false;
        interstitialLoading = true;

        // StartApp is the last step of the waterfall, so its result decides whether this chain
        // ends with an ad.
        startAppAd = new StartAppAd(mActivity);

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // Marks the ad as held, then shows it right away if the caller asked for
                // auto-show.
                interstitialLoaded = true;
                interstitialLoading = false;

                if (autoShow)
                    showStartAppAd(); // show the ad
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                if (DEBUG)
                    Log.e("json", "onFailedToReceiveAd startApp Interstitial");
                // The failure clears only the loading flag and does not advance CURRENT_AD, so the
                // chain stops here. A later loadInterstitialAD call can start again because the
                // flag is now false.
                interstitialLoading = false;
            }
        });


    }

    /**
     * Requires startAppAd to be non-null. Its adDisplayed callback is what starts the next
     * preload.
     */
    private static void showStartAppAd(){
        if (DEBUG)
            Log.e("json", "showStartAppAd");

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
            }
            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                cacheInterstitialAd();
            }
            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
            }
            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
            }
        });
    }


    /**
     * Shows the first ready interstitial in a fixed order — AdMob, Facebook, Yeahmobi, Mintegral,
     * StartApp — whatever the configured slot order, and returns true when something was shown.
     * The Activity parameter is not read.
     */
    public static boolean showInterstitial(Activity context) {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
            return true;
        } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()
                && !facebookInterstitialAd.isAdInvalidated()) {
            facebookInterstitialAd.show();
            return true;
        } else if (yeahmobiInterstitialAd != null && yeahmobiInterstitialAd.isLoaded()) {
            yeahmobiInterstitialAd.showAdsInterstitial();
            // After showing, Yeahmobi reports through a second listener, which routes the event
            // into cacheInterstitialAd. The null check skips the refill when the handle has
            // already been cleared.
            yeahmobiInterstitialAd.setSecondAdEventListener(new NativeCallBack() {
                @Override
                public void onInterstitialLoadSucceed(CTNative ctnative) {
                    if (yeahmobiInterstitialAd == null)
                        return;
                    if (DEBUG)
                        Log.e("json", "yeahmobi onInterstitialLoadSucceed second");
                    super.onInterstitialLoadSucceed(ctnative);
                    cacheInterstitialAd();
                }
            });
            return true;
        } else if (mintegralInterstitialAd != null & mintegralLoaded) {
            mintegralInterstitialAd.show();
            return true;
        } else if (startAppAd != null) {
            // A NullPointerException thrown from StartApp's readiness check is caught and logged,
            // and the method then falls through to return false.
            try {
                if (startAppAd.isReady()) {
                    showStartAppAd(); // show the ad
                    return true;
                }
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Runs after any interstitial has been displayed. Clearing autoShow first keeps the refill
     * from showing a second ad straight away.
     */
    private static void cacheInterstitialAd() {
        autoShow = false;
        // The shown ad is no longer loaded, so a later loadInterstitialAD may start a new waterfall.
        interstitialLoaded = false;
        // Offline, the held handles are kept and no new chain starts. interstitialLoaded is
        // already false, so the next loadInterstitialAD call can retry.
        if (!checkData.checkInternet(mActivity)) {
            return;
        }

        CURRENT_AD = 1;

        // Every handle is nulled so that showInterstitial cannot reuse an ad that was already
        // shown, and the next loader recreates the one it needs.
        admobInterstitialAd = null;
        facebookInterstitialAd = null;
        yeahmobiInterstitialAd = null;
        mintegralInterstitialAd = null;
        startAppAd = null;
        mintegralLoaded = false;

        loadAdWithPriority();
    }


    /*
     *
     *
     *   ------------------- Native ADS ---------------------------
     *
     *
     * */

    public static void cacheNativeAd(Context context) {

        // Clears all held native ads before loading, so a pass in which every network fails leaves
        // none held.
        admobNativeAd = null;
        facebookNativeAd = null;
        yeahmobiNativeAd = null;
        mintegralNativeAd = null;

        CURRENT_NATIVE_AD = 1;

        if (!checkData.checkInternet(context)) {
            return;
        }

        // Allows two load passes at most. For example, the first call sets the count to 1 and runs
        // a pass; if that pass fails on every slot it calls back into this method, the count
        // becomes 2 and a second pass runs; a third entry makes the count 3 and returns here.
        nativeAdLoadTime++;
        if (nativeAdLoadTime > 2)
            return;

        cacheNativeAdWithPriority(context);
    }

    /**
     * Uses the same slot rule as getInterstitialPriority but has no fallback network: an unowned
     * or disabled slot only advances the pointer and returns 0.
     */
    private static int getNativePriority() {
        if (checkData.appData.getAdmobNativeNo() == CURRENT_NATIVE_AD) {
            if (checkData.appData.getAdmobNative())
                return 100;
            CURRENT_NATIVE_AD++;
        } else if (checkData.appData.getFacebookNativeNo() == CURRENT_NATIVE_AD) {
            if (checkData.appData.getFacebookNative())
                return 101;
            CURRENT_NATIVE_AD++;
        } else if (checkData.appData.getYeahmobiNativeNo() == CURRENT_NATIVE_AD) {
            if (checkData.appData.getYeahmobiNative())
                return 102;
            CURRENT_NATIVE_AD++;
        } else if (checkData.appData.getMintegralNativeNo() == CURRENT_NATIVE_AD) {
            if (checkData.appData.getMintegralNative())
                return 103;
            CURRENT_NATIVE_AD++;
        } else {
            CURRENT_NATIVE_AD++;
        }
        return 0;
    }

    private static void cacheNativeAdWithPriority(Context context) {

        // Past slot 4 the search restarts through cacheNativeAd, and its nativeAdLoadTime limit
        // bounds how many full passes can run.
        if (CURRENT_NATIVE_AD > 4) {
            cacheNativeAd(context);
            return;
        }

        switch (getNativePriority()) {
            case 100:
                cacheAdmobNative(context);
                break;
            case 101:
                cacheFacebookNative(context);
                break;
            case 102:
                cacheYeahmobiNative(context);
                break;
            case 103:
                cacheMintegralNative(context);
                break;
            case 0:
            default:
                // Slot 0 means the pointer has already moved, so the search repeats at the next
                // slot.
                cacheNativeAdWithPriority(context);
        }
    }

    /**
     * On success the ad is only stored in admobNativeAd and the chain stops. On failure the next
     * slot is tried.
     */
    private static void cacheAdmobNative(Context context) {
        if (DEBUG)
            Log.e("json", "cacheAdmobNative CURRENT_NATIVE_AD " + CURRENT_NATIVE_AD);
        AdLoader builder = new AdLoader.Builder(context, context.getString(R.string.admobNativeId))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (DEBUG)
                            Log.e("json", "onUnifiedNativeAdLoaded admob Native cache");
                        admobNativeAd = unifiedNativeAd;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (DEBUG)
                            Log.e("json", "onAdFailedToLoad admob Native cache" + String.valueOf(errorCode));

                        admobNativeAd = null;
                        CURRENT_NATIVE_AD++;
                        cacheNativeAdWithPriority(context);
                    }
                })
                .build();

        AdRequest adRequest;
        // The same non-personalized rule is applied as for the AdMob interstitial request.
        if (checkData.isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .build();
        }
        builder.loadAd(adRequest);

    }


    private static void cacheFacebookNative(Context context) {
        if (DEBUG)
            Log.e("json", "cacheFacebookNative CURRENT_NATIVE_AD " + CURRENT_NATIVE_AD);

        // The ad object is final so that the listener can publish this same instance once it has
        // loaded.
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.facebookNative));

        nativeAd.setAdListener(new NativeCallBack() {

            @Override
            public void onError(Ad ad, AdError error) {
                if (DEBUG)
                    Log.e("json", "onError facebook Native cache " + error.getErrorMessage());
                facebookNativeAd = null;
                CURRENT_NATIVE_AD++;
                // A Facebook error falls through to the next native slot.
                cacheNativeAdWithPriority(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (DEBUG)
                    Log.e("json", "onAdLoaded facebook Native cache");

                facebookNativeAd = nativeAd;
            }
        });

        nativeAd.loadAd();
    }


    private static void cacheYeahmobiNative(Context context) {
        if (DEBUG)
            Log.e("json", "cacheYeahmobiNative CURRENT_NATIVE_AD " + CURRENT_NATIVE_AD);

        // When the Yeahmobi native-video setting is on, this returns without loading and without
        // advancing CURRENT_NATIVE_AD, so the native chain ends with nothing cached from this slot
        // onward.
        if (checkData.appData.getYeahmobiNativeVideo())
            return;

        CTService.getAdvanceNativeForCache(context.getString(R.string.yeahmobiNative), context,
                CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {
                    @Override
                    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {
                        // A null result is ignored, which also leaves the slot unadvanced and ends
                        // the chain.
                        if (adsNativeVO == null) {
                            return;
                        }
                        if (DEBUG)
                            Log.e("json", "onAdsVoGotAdSucceed yeahmobi Native cache");
                        yeahmobiNativeAd = adsNativeVO;
                        super.onAdsVoGotAdSucceed(adsNativeVO);
                    }

                    @Override
                    public void onAdviewGotAdFail(CTNative ctnative) {
                        if (DEBUG)
                            Log.e("json", "onAdviewGotAdFail yeahmobi Native cache " + ctnative.getErrorsMsg());
                        yeahmobiNativeAd = null;
                        CURRENT_NATIVE_AD++;
                        cacheNativeAdWithPriority(context);
                    }
                });
    }

    private static void cacheMintegralNative(Context context) {

        if (DEBUG)
            Log.e("json", "cacheMintegralNative CURRENT_NATIVE_AD " + CURRENT_NATIVE_AD);

        // Starts from the property map that MtgNativeHandler builds for the unit id, then adds
        // layout_type before the handler is created.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(context.getString(R.string.mintegralNativeId));
        properties.put("layout_type", 0);

        MtgNativeHandler mMTGNativeHandler = new MtgNativeHandler(properties, context);
        // The template is added only when the Mintegral native-video setting is off.
        if (!checkData.appData.getMintegralNativeVideo())
            mMTGNativeHandler.addTemplate(new NativeListener.Template(2, 1));
        mMTGNativeHandler.setAdListener(new NativeCallBack() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {

                if (DEBUG)
                    Log.e("json", "onAdLoaded Mintegral Native cache");

                // Only the first campaign in the list is kept, so the list must hold at least one
                // campaign.
                mintegralNativeAd = list.get(0);
            }

            @Override
            public void onAdLoadError(String s) {

                if (DEBUG)
                    Log.e("json", "onAdLoadError Mintegral Native cache " + s);

                mintegralNativeAd = null;
                CURRENT_NATIVE_AD++;
                cacheNativeAdWithPriority(context);
            }

        });
        mMTGNativeHandler.load();
    }

    /**
     * Starts an AdMob rewarded-video load unless a video is already loaded. Nothing is loaded when
     * the AdMob rewarded setting is off.
     */
    public static void loadRewardedAd(Activity context) {

        //              ------------- REWARDED VIDEO ---------------


        if (showRewardedAd() != 0) {
            if (DEBUG)
                Log.e("json", "loadRewardedAd Loaded");
            return;
        } else if (checkData.appData.getAdmobRewarded()) {
            loadAdmobRewareded(context);
        }
    }


    private static void loadAdmobRewareded(Activity activity) {
        // MobileAds hands back a shared rewarded instance. This request never adds the npa extra,
        // whatever checkData.isNonPersonalize is set to.
        admobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        admobRewardedVideoAd.loadAd(activity.getString(R.string.admobRewardedId),
                new AdRequest.Builder()
                        .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                        .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                        .build());
        admobRewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardedCallBack() {

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorcode) {
                // A failed load is only logged: no retry follows and no other network is tried.
                if (DEBUG)
                    Log.e("json", "onRewardedVideoAdFailedToLoad " + errorcode);
            }
        });
    }

    /**
     * Does not show anything. It returns 1 when the AdMob rewarded video is loaded and 0
     * otherwise, so callers must show the video themselves.
     */
    public static int showRewardedAd() {

        if (admobRewardedVideoAd != null && admobRewardedVideoAd.isLoaded()) {
            return 1;
        }

        return 0;
    }
}
