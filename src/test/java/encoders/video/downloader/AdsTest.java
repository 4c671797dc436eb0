/*
 * Checks which ad, offer banner or button each screen shows as the feed config and the ad SDKs'
 * fill flags change, with Robolectric running the activities. start copies the feed file, applies
 * key/value changes, and hands the result to StandInServer and to the cached "appDataString"
 * preference. It then builds MainActivity and waits for the country code or suspendFull. The
 * noFill flags on MobileAds, AdError, CTService and MIntegralSDK are static, so a flag set in a
 * test stays set for that test's later steps. texts reads what a view shows, and drain runs the
 * main looper's queue so a test can check that no further ad work is pending.
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.mintegral.msdk.MIntegralSDK;
import com.pridefen.ads.core.CTService;
import com.startapp.android.publish.adsCommon.StartAppAd;

import encoders.video.downloader.download.DownloadActivity;
import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.offers.OffersPage;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
    }

    /** Starts the main screen; the feed's config, changed by name/value pairs, is cached as on a later launch. */
    private static MainActivity start(Object... changes) throws Exception {
        // changes alternates keys and values: start("mintegralInterstitialNo", 1,
        // "admobInterstitialNo", 4) runs the loop at i = 0 and i = 2. An odd count makes changes[i
        // + 1] throw, and a key that is not a String throws ClassCastException.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/feeds/encoders.video.downloaderV2.json")), "UTF-8"));
        for (int i = 0; i < changes.length; i += 2) config.put((String) changes[i], changes[i + 1]);
        StandInServer.setFeed("encoders.video.downloaderV2", config.toString());
        RuntimeEnvironment.getApplication().getSharedPreferences("encoders.video.downloader", 0)
                .edit().putString("appDataString", config.toString()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The suspendFull branch lets start return for updateDialogCarriesANativeAd's config
        // without waiting on the country code.
        assertTrue(TestSupport.settle(() -> "DE".equals(checkData.countryCode)
                || checkData.appData.getSuspendFull()));
        return main;
    }

    /** Runs the work due on the main looper; false if it never ends. */
    private static boolean drain() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Capped at 500 tasks so work that keeps posting new work ends the loop; isIdle is then
        // false and the caller's assertTrue(drain()) fails instead of hanging.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        return looper.isIdle();
    }

    /** The texts a user sees in a view. */
    private static String texts(View view) {
        // A view that is not VISIBLE returns "" before its children are read, so nothing under a
        // hidden layout counts; a visible layout with TextViews "A" and "B" gives "A|B|".
        if (view.getVisibility() != View.VISIBLE) return "";
        String s = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        // The ViewGroup test sits in the loop condition, so a plain View or TextView runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    private static View dialogView(int id) {
        return checkData.closeDialog.findViewById(id);
    }

    private static ViewGroup ads() {
        return (ViewGroup) dialogView(R.id.adsLayout);
    }

    private static String latestDialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }


    private static void noFill(boolean on) {
        // One chained assignment sets all four flags; tests then clear single ones, e.g.
        // CTService.noFill = false, to let just that SDK fill.
        MobileAds.noFill = AdError.noFill = CTService.noFill = MIntegralSDK.noFill = on;
    }

    @Test
    public void exitDialog() throws Exception {
        // Four back presses cover an offer outside DE, an offer in DE, no offers, and ads removed;
        // between them the exit dialog is cancelled, left through an action, or quit.
        MainActivity main = start();
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() > 0));
        // With offers loaded and a GB code, the dialog's first ad child is the offer image and
        // remove2 stays GONE.
        checkData.countryCode = "GB";
        main.onBackPressed();
        assertTrue(checkData.closeDialog.isShowing());
        assertTrue(ads().getChildAt(0) instanceof ImageView);
        assertEquals(View.GONE, dialogView(R.id.remove2).getVisibility());
        dialogView(R.id.cancel).performClick();
        assertFalse(checkData.closeDialog.isShowing());

        // With DE, remove2 is shown, opens OffersPage and closes the dialog.
        checkData.countryCode = "DE";
        main.onBackPressed();
        dialogView(R.id.remove2).performClick();
        assertEquals(OffersPage.class.getName(),
                shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertFalse(checkData.closeDialog.isShowing());

        // An empty offers array makes the dialog show an AdMob native ad instead; rate then opens
        // the store page for this package.
        checkData.jsonArrayOffers = new JSONArray();
        main.onBackPressed();
        assertTrue(TestSupport.settle(() -> texts(ads()).contains("AdMob native ad")));
        dialogView(R.id.rate).performClick();
        assertTrue(shadowOf(main).peekNextStartedActivity().getDataString()
                .endsWith("details?id=encoders.video.downloader"));

        // With adsRemoved set, draining must end with adsLayout empty and remove2 GONE; quit then
        // finishes MainActivity.
        checkData.adsRemoved = true;
        main.onBackPressed(); // nothing cached, nothing fills: the rounds end
        assertTrue(drain());
        assertEquals(0, ads().getChildCount());
        assertEquals(View.GONE, dialogView(R.id.remove2).getVisibility());
        dialogView(R.id.quit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogCarriesANativeAd() throws Exception {
        // A launch in a fresh process with a cached suspendFull config (fails until checkData is fixed).
        TestSupport.setStatic(checkData.class, "nativeAdBuilder", null);
        start("suspendFull", true);
        assertTrue(TestSupport.settle(() -> texts(checkData.updateDialog.findViewById(R.id.update_ads_layout))
                .contains("AdMob native ad")));
    }

    @Test
    public void offerBannerIsNotStackedAfterATap() throws Exception {
        MainActivity main = start();
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() > 0));
        main.onBackPressed();
        // Tapping the offer image closes the dialog; reopening it must leave one child in
        // adsLayout, the new banner alone.
        ads().getChildAt(0).performClick();
        assertFalse(checkData.closeDialog.isShowing());
        main.onBackPressed();
        assertEquals(1, ads().getChildCount()); // fails until checkData is fixed
    }

    @Test
    public void nativeWaterfallInTheDialogs() throws Exception {
        // Offers and AdMob native are off, Mintegral takes native number 2 and Facebook 4, and the
        // first dialog must show Mintegral.
        MainActivity main = start("showOffers", false, "admobNative", false,
                "mintegralNativeNo", 2, "facebookNativeNo", 4);
        main.onBackPressed();
        assertTrue(TestSupport.settle(() -> texts(ads()).contains("Mintegral")));
        // drain returning true shows that no load keeps posting work after the ad is shown.
        assertTrue(drain());
        dialogView(R.id.cancel).performClick();

        // From here every SDK refuses, so only an ad already held can reach the next dialog.
        noFill(true);
        main.onBackPressed(); // the ad cached after the first display
        assertTrue(TestSupport.settle(() -> texts(ads()).contains("Mintegral")));
        assertTrue(drain());
        dialogView(R.id.cancel).performClick();

        main.onBackPressed(); // nothing cached, nothing fills: the rounds end
        assertTrue(drain());
        assertEquals(0, ads().getChildCount());
        dialogView(R.id.cancel).performClick();

        // Letting only CTService fill shows the waterfall reaching the PrideFen ad after the
        // others refuse.
        CTService.noFill = false;
        main.onBackPressed();
        assertTrue(TestSupport.settle(() -> texts(ads()).contains("PrideFen ad")));
    }

    @Test
    public void nativeAdBuilderRendersEachNetwork() throws Exception {
        MainActivity main = start("showOffers", false);
        String[] networks = {"AdMob", "Facebook", "PrideFen", "Mintegral"};
        for (String network : networks) {
            // cacheNativeAd is called before each back press, and the drain after it lets the
            // load's posted work finish before the dialog opens.
            AdsUtils.cacheNativeAd(main);
            assertTrue(drain());
            main.onBackPressed();
            assertTrue(drain());
            // The network name is the assertion message, so a failure names its round.
            assertTrue(network, TestSupport.settle(() -> texts(ads()).contains(network)));
            dialogView(R.id.cancel).performClick();
            // The flags move the fill one network along per round. After AdMob, MobileAds refuses
            // while AdError and CTService are false, so Facebook fills. After Facebook, AdError
            // refuses too, so PrideFen fills. After PrideFen, CTService refuses too, leaving
            // Mintegral.
            MobileAds.noFill = true;
            AdError.noFill = !network.equals("AdMob");
            CTService.noFill = network.equals("PrideFen");
        }
    }

    @Test
    public void interstitialWaterfall() throws Exception {
        // Mintegral is interstitial number 1 and AdMob 4, and the first load must display the
        // Mintegral interstitial.
        MainActivity main = start("mintegralInterstitialNo", 1, "admobInterstitialNo", 4);
        AdsUtils.loadInterstitialAD(main, true);
        assertTrue(TestSupport.settle(() -> latestDialog().contains("Mintegral interstitial ad")));
        // The count of shown dialogs is taken so the drain can be checked to open no second
        // interstitial.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(drain());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        com.facebook.ads.InterstitialAd facebook = new com.facebook.ads.InterstitialAd(main, "id");
        facebook.loadAd();
        assertTrue(drain());
        AdsUtils.facebookInterstitialAd = facebook; // two loaded: the fixed order wins over the config
        noFill(true);
        // Each showInterstitial call returns true on a display: first the Facebook ad placed by
        // hand, then the Mintegral one loaded earlier.
        assertTrue(AdsUtils.showInterstitial(main));
        assertTrue(latestDialog().contains("Facebook interstitial ad"));
        assertTrue(AdsUtils.showInterstitial(main));
        assertTrue(latestDialog().contains("Mintegral interstitial ad"));

        assertTrue(drain()); // the reload after that display falls through to StartApp
        AdsUtils.loadInterstitialAD(main, true);
        assertTrue(latestDialog().contains("StartApp interstitial ad"));
    }

    @Test
    public void aSlotThatNoNetworkOwnsIsSkippedInEachWaterfall() throws Exception {
        // AdMob is numbered 0 everywhere, so slot 1 belongs to no network.
        MainActivity main = start("showOffers", false, "admobInterstitialNo", 0, "admobNativeNo", 0, "admobBannerNo", 0);
        AdsUtils.loadInterstitialAD(main, true);
        // Interstitial, native dialog and download-screen banner are each checked to reach
        // Facebook past the empty slot.
        assertTrue(TestSupport.settle(() -> latestDialog().contains("Facebook interstitial ad")));
        AdsUtils.facebookNativeAd = null; // the dialog's own waterfall, not the cache
        main.onBackPressed();
        assertTrue(TestSupport.settle(() -> texts(ads()).contains("Facebook")));
        // A fresh DownloadActivity runs the banner waterfall with the same config.
        ViewGroup banner = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.banner_ad_layout);
        assertTrue(TestSupport.settle(() -> banner.getChildAt(0) instanceof com.facebook.ads.AdView));
    }
}
