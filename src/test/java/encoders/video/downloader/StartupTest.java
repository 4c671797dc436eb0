/*
 * Starts MainActivity under Robolectric against StandInServer and checks several startup outcomes:
 * consent and ad setup outside Europe, and an interstitial when consent is already stored. It also
 * checks the update dialogs raised by the backend feed and how a cached suspension behaves offline
 * and after a later fetch. Each test first clears shared statics, then mostly waits with
 * TestSupport.settle until values the app saves in its SharedPreferences appear, such as
 * "appDataString", "countryCode" and "consentGranted".
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.checkData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * First argument to StandInServer.setFeed; the tests then expect the JSON given with it to
     * come back from the startup fetch and be saved as "appDataString".
     */
    private static final String FEED = "encoders.video.downloaderV2";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        // Both dialog statics outlive a test, so they are nulled here. Otherwise a dialog left
        // from an earlier test could satisfy a wait, or break the null check in
        // cachedFullSuspensionShowsOnlyTheDialog.
        checkData.closeDialog = null;
        checkData.updateDialog = null;
        // This is the app's own preferences file; mode 0 is MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("encoders.video.downloader", 0);
    }

    /**
     * setup() drives the activity through create, start and resume before returning, so
     * synchronous startup work is done but background fetches may still be running.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startOutsideEuropeTakesConsentStartsMintegralAndLoadsTheInterstitial() throws Exception {
        // The geo lookup is pointed at a path on StandInServer whose answer gives country code US,
        // checked further down.
        System.setProperty("geoip.url", StandInServer.BASE + "/json/203.0.113.7");
        MainActivity main = start();
        // Every test that starts the backend fetch waits for it, so no late fetch writes into the next test.
        assertTrue(TestSupport.settle(() -> prefs.getBoolean("consentGranted", false)
                && prefs.contains("appDataString")));
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        assertTrue(sdk.isInitialized());
        // Reads back the value stored under "authority_all_info" after startup, expected to be 1.
        assertEquals(Integer.valueOf(1), sdk.getUserPrivateInfoType("authority_all_info"));
        // The ads load asynchronously, so the test waits until both AdMob objects exist in
        // AdsUtils and the interstitial reports loaded.
        assertTrue(TestSupport.settle(() -> AdsUtils.admobNativeAd != null
                && AdsUtils.admobInterstitialAd != null && AdsUtils.admobInterstitialAd.isLoaded()));
        assertEquals("US", checkData.countryCode);
        // A null here means no activity was started, so no consent screen appeared, unlike the
        // European case in StartTest.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startInEuropeWithStoredConsentShowsTheInterstitialWithoutConsentScreen() throws Exception {
        prefs.edit().putBoolean("consentGranted", true).commit();
        MainActivity main = start();
        // With geoip.url cleared the country comes back DE. The wait also needs the feed saved and
        // some dialog showing, which is the interstitial put up on start.
        assertTrue(TestSupport.settle(() -> "DE".equals(prefs.getString("countryCode", null))
                && prefs.contains("appDataString") && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The interstitial sets a single TextView as its content view, so it is child 0 of
        // android.R.id.content.
        TextView ad = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("AdMob interstitial ad", ad.getText().toString());
        // One shown interstitial raises the "ads_counts" value from 0 to 1.
        assertEquals(1, prefs.getLong("ads_counts", 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Starts with the feed, waits until it is saved and the update dialog is up, taps update. */
    private String storePageOpenedByUpdateDialog(String feed) throws Exception {
        StandInServer.setFeed(FEED, feed);
        MainActivity main = start();
        assertTrue(TestSupport.settle(() -> feed.equals(prefs.getString("appDataString", null))
                && checkData.updateDialog != null && checkData.updateDialog.isShowing()));
        // The click should start an ACTION_VIEW intent whose data is the store page.
        checkData.updateDialog.findViewById(R.id.update_button).performClick();
        Intent next;
        // Earlier started activities are drained until a VIEW intent turns up. If none is left,
        // getNextStartedActivity returns null and getAction() throws, so the test fails instead of
        // spinning.
        while (!Intent.ACTION_VIEW.equals((next = shadowOf(main).getNextStartedActivity()).getAction())) { }
        return next.getDataString();
    }

    @Test
    public void newerVersionAsksToUpdateThisApp() throws Exception {
        // A feed whose versionName is 2.3 makes the dialog point at this app's own package.
        assertTrue(storePageOpenedByUpdateDialog("{\"versionName\":2.3}")
                .endsWith("?id=encoders.video.downloader"));
    }

    @Test
    public void suspensionAsksToInstallTheNewPackage() throws Exception {
        // A suspension that names newPackage makes the dialog point at "new.pkg" instead.
        assertTrue(storePageOpenedByUpdateDialog("{\"suspend\":true,\"newPackage\":\"new.pkg\"}")
                .endsWith("?id=new.pkg"));
    }

    @Test
    public void cachedFullSuspensionShowsOnlyTheDialog() throws Exception {
        String cached = "{\"suspendFull\":true}";
        prefs.edit().putString("appDataString", cached).commit();
        MainActivity main = start();
        // No wait is needed, because the cached full suspension shows the update dialog before
        // start() returns.
        assertTrue(checkData.updateDialog.isShowing());
        // One second gives any background work a chance to run. The checks below show that none
        // ran: the cache is unchanged, no close dialog appeared and no country was saved.
        TestSupport.settle(1000);
        assertEquals(cached, prefs.getString("appDataString", null));
        assertNull(checkData.closeDialog);
        assertNull(prefs.getString("countryCode", null));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineStartFetchesNothingAndALaterFetchLiftsTheSuspensionAfterOneSecond() throws Exception {
        String cached = "{\"suspend\":true,\"versionName\":2.2}";
        prefs.edit().putString("appDataString", cached).commit();
        StandInServer.setFeed(FEED, "{\"versionName\":2.2}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is replaced by a disconnected Wi-Fi network, so startup sees no
        // connection and skips the backend fetch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = start();
        // This keeps the dialog raised from the cached suspension, to check later that the fetch
        // closes it.
        Dialog dialog = checkData.updateDialog;
        assertTrue(TestSupport.settle(() -> "DE".equals(prefs.getString("countryCode", null))));
        // The extra 300 ms after the country arrives gives a fetch time to happen. The unchanged
        // cache asserted next shows it did not.
        TestSupport.settle(300);
        assertEquals(cached, prefs.getString("appDataString", null));

        shadowOf(cm).setActiveNetworkInfo(online);
        // checkAds ends by saving adsRemoved, so its return marks that the fetched config was acted on.
        prefs.edit().remove("adsRemoved").commit();
        // With the network restored, the backend call is made directly on the running activity.
        checkData.callBackend(main);
        assertTrue(TestSupport.settle(() -> prefs.contains("adsRemoved")));
        // The dialog is still up right after the fetch, so it is not closed at once.
        assertTrue(dialog.isShowing());
        // idleFor moves the main looper's clock forward by one second, which runs the delayed task
        // that closes the dialog and clears updateDialogShowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertFalse(checkData.updateDialogShowed);
    }
}
