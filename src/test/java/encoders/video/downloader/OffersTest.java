/*
 * Tests the offer flow: OffersPage's list from the "CPAOffers" feed, WebBrowser opening an offer,
 * and postbacks to StandInServer that mark an offer done. It also covers the rewarded video and
 * checkData's saved counters and two-day ad-free window. setUp starts MainActivity and waits for
 * the DE country code. The helpers build the page and wait for rows or a toast, tap a row, send a
 * postback, open offer 101 in the browser and press confirm. The s3 value, "Ads" or "Limit", ties
 * a postback to the screen the offer was opened from, and only the matching one counts.
 */
package encoders.video.downloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.WebBrowser;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.offers.OffersItem;
import encoders.video.downloader.local.offers.OffersPage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestSupport.settle(() -> "DE".equals(checkData.countryCode)));
    }

    /** Whether a text (a Snackbar's, say) is on the activity's screen. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Matches a substring at any depth and, with no visibility check, also finds text in
        // hidden views.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static OffersPage offers(boolean fromLimit, boolean listed) throws Exception {
        // The toast count is read before the page is built, so listed = false waits for a new
        // toast rather than any toast.
        int toasts = ShadowToast.shownToastCount();
        OffersPage page = Robolectric.buildActivity(OffersPage.class,
                new Intent().putExtra("From_Limit", fromLimit)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_viewOffers);
        assertTrue(TestSupport.settle(() -> listed ? list.getChildCount() > 0
                : ShadowToast.shownToastCount() > toasts));
        return page;
    }

    private static Intent tap(OffersPage page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_viewOffers);
        // Clicks the row's view and returns the next activity the page started.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /** The offer network's postback for this user. */
    private static void complete(String offerId, String s3) throws Exception {
        // The query names the offer, this package as s1, the player id as s2 and the source as s3;
        // the server must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "/allVideo/leadPostback.php"
                + "?offer_id=" + offerId + "&s1=encoders.video.downloader&s2=" + checkData.getPlayerId()
                + "&s3=" + s3).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Opens the first listed offer (101) in the browser and plays the finished page load. */
    private static WebBrowser browser(boolean fromLimit) throws Exception {
        Intent intent = tap(offers(fromLimit, true), 0);
        // s3 is "Limit" from the limit screen and "Ads" otherwise, and the tapped offer's URL must
        // carry it.
        String s3 = fromLimit ? "Limit" : "Ads";
        String url = StandInServer.BASE + "/files/offer.html?offer_id=101&s1=encoders.video.downloader&s2="
                + checkData.getPlayerId() + "&s3=" + s3;
        assertEquals(url, intent.getStringExtra("OfferUrl"));
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.webView);
        // The browser must load the same URL it was given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: report the page done at 100 % as the platform would.
        shadowOf(web).getWebViewClient().onPageFinished(new WebView(browser) {
            @Override
            public int getProgress() {
                return 100;
            }
        }, url);
        return browser;
    }

    private static void confirm(WebBrowser browser, String message) throws Exception {
        Button confirm = browser.findViewById(R.id.confirmButton);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertTrue(message, TestSupport.settle(() -> shows(browser, message)));
    }

    @Test
    public void rewardedVideoLiftsTheLimitAndClosesThePage() throws Exception {
        OffersPage page = Robolectric.buildActivity(OffersPage.class,
                new Intent().putExtra("From_Limit", true)).setup().get();
        // From the limit screen the video button is shown; the first tap, with no ad loaded, gives
        // the toast.
        View video = page.findViewById(R.id.adsButton);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals("No Ad available, please try again later", ShadowToast.getTextOfLatestToast());
        // Once showRewardedAd reports 1, the next tap finishes the page and sets videoWatched.
        assertTrue(TestSupport.settle(() -> AdsUtils.showRewardedAd() == 1));
        video.performClick();
        assertTrue(TestSupport.settle(page::isFinishing));
        assertTrue(checkData.videoWatched);
    }

    @Test
    public void listKeepsUncompletedOffersOfTheCountryAndTapsOpenThem() throws Exception {
        // Marking 102 completed drops it from the list, leaving 101 and 104; position 1, offer
        // 104, opens its market link outside the app.
        checkData.addCompletedOffers("102");
        OffersPage page = offers(false, true);
        // DE offers are 101, 102 and 104; 103 and 105 are for other countries.
        assertEquals(Arrays.asList("101", "104"),
                page.offersItems.stream().map(OffersItem::getOfferId).collect(Collectors.toList()));
        Intent outside = tap(page, 1);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("market://details?id=com.example.partner", outside.getDataString());
    }

    @Test
    public void feedErrorEmptyListAndOfflineEachSaySo() throws Exception {
        System.setProperty("standin.data", "target/no-such-data"); // no feed file: 404
        offers(false, false);
        System.clearProperty("standin.data");
        assertEquals("Network Problem, please check your internet", ShadowToast.getTextOfLatestToast());
        // A feed with an empty Banner table means no offers; a feed with no table at all reads as
        // a network problem.
        StandInServer.setFeed("CPAOffers", "<table id=\"Banner\"></table>");
        offers(false, false);
        assertEquals("No Offer Available, please check back later", ShadowToast.getTextOfLatestToast());
        StandInServer.setFeed("CPAOffers", "<p>No table</p>");
        offers(false, false);
        assertEquals("Network Problem, please check your internet", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = checkData.context.getSystemService(ConnectivityManager.class);
        // With no active network, the page shows the offline message on screen, not as a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        OffersPage offline = Robolectric.buildActivity(OffersPage.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(shows(offline, "No internet connection"));
    }

    @Test
    public void fetchedOffersReachTheListsOnlyOnTheMainThread() throws Exception {
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() == 3));
        // countryName is removed so that its return marks the new start having run far enough to
        // queue its fetch.
        checkData.editor.remove("countryName").commit();
        // AsyncTask's serial executor holds both fetches behind this task until the screens are set up.
        CountDownLatch fetchesMayRun = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try { fetchesMayRun.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestSupport.settle(() -> checkData.prefs.contains("countryName"))); // the start's fetch is queued
        OffersPage page = Robolectric.buildActivity(OffersPage.class).setup().get();
        fetchesMayRun.countDown();
        Thread.sleep(1500); // both fetches end while the main looper stands still
        // Both lists must be empty while the fetched results wait for the main looper; once it
        // runs, both hold 3.
        assertEquals(0, checkData.jsonArrayOffers.length() + page.offersItems.size());
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() == 3 && page.offersItems.size() == 3));
    }

    @Test
    public void aStoreLinkWithoutAStoreAppOpensTheStoresWebPage() throws Exception {
        WebBrowser browser = browser(false);
        // checkActivities(true) makes Robolectric refuse to start an intent that no activity
        // resolves. No store app is registered, so the market link cannot open; only the https
        // store page has a browser registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partner"));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "com.example.browser";
        browserApp.activityInfo.name = "Browser";
        shadowOf(browser.getPackageManager()).addResolveInfoForIntent(web, browserApp);
        WebView view = browser.findViewById(R.id.webView);
        // onPageFinished is called with the market link, as if the offer page had gone there.
        shadowOf(view).getWebViewClient().onPageFinished(view, "market://details?id=com.example.partner");
        assertEquals(web.getData(), shadowOf(browser).getNextStartedActivity().getData());
    }

    @Test
    public void completedOffersSurviveARestartAndLeaveTheStartOffers() throws Exception {
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() == 3));
        // After a new start, completedOffers is read back from storage and the start's offers
        // leave 102 out.
        checkData.addCompletedOffers("102");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("102"), checkData.completedOffers);
        assertTrue(TestSupport.settle(() -> checkData.jsonArrayOffers.length() == 2));
        assertEquals("101", checkData.jsonArrayOffers.getJSONObject(0).getString("offerId"));
        assertEquals("104", checkData.jsonArrayOffers.getJSONObject(1).getString("offerId"));
    }

    @Test
    public void adFreeWindowLastsTwoDaysAndCountersPersist() {
        // updateAdsRemoved(true) stores the start time. Moving it back 47 h (169,200,000 ms) still
        // counts as ad-free, while 48 h (172,800,000 ms) ends it and clears the flag in memory and
        // in prefs.
        assertTrue(checkData.updateAdsRemoved(true));
        long now = checkData.prefs.getLong("date_AdsRemoved", 0);
        long hour = 3600 * 1000L;
        checkData.editor.putLong("date_AdsRemoved", now - 47 * hour).commit();
        assertTrue(checkData.updateAdsRemoved(false));
        checkData.editor.putLong("date_AdsRemoved", now - 48 * hour).commit();
        assertFalse(checkData.updateAdsRemoved(false));
        assertFalse(checkData.adsRemoved || checkData.prefs.getBoolean("adsRemoved", true));
        // downloadCount(2) then downloadCount(1) give 2 and 3, a total that grows by each argument
        // across calls; the player id is the same on each call.
        assertEquals(2, checkData.downloadCount(2));
        assertEquals(3, checkData.downloadCount(1));
        assertEquals(checkData.getPlayerId(), checkData.getPlayerId());
    }

    @Test
    public void confirmedOfferRemovesAdsForTwoDaysAndCloses() throws Exception {
        WebBrowser browser = browser(false);
        // Back shows a close dialog, and its no button keeps the browser open.
        browser.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close.isShowing());
        close.findViewById(R.id.noButton).performClick();
        assertFalse(close.isShowing() || browser.isFinishing());

        // A confirm before the postback only shows the reminder. After the Ads postback for 101,
        // it removes ads, and three seconds later the browser finishes with offerCompleted set.
        confirm(browser, "Please double check that you have confirmed Email Address");
        complete("101", "Ads");
        confirm(browser, "Ads are removed for Two Day");
        assertTrue(checkData.adsRemoved && checkData.prefs.getLong("date_AdsRemoved", 0) > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(browser.isFinishing() && checkData.offerCompleted);
    }

    @Test
    public void limitOfferCountsOnlyALimitCompletion() throws Exception {
        WebBrowser browser = browser(true);
        // A postback with s3 "Ads" does not count for a limit offer; only the "Limit" one sets
        // Download_Limit_offer, and it leaves ads on.
        complete("101", "Ads");
        confirm(browser, "Please check that you have followed All Requirements");
        assertFalse(checkData.prefs.getBoolean("Download_Limit_offer", false));
        complete("101", "Limit");
        confirm(browser, "Now You Can download Unlimited Video");
        assertTrue(checkData.prefs.getBoolean("Download_Limit_offer", false));
        assertFalse(checkData.adsRemoved);

        browser.onBackPressed();
        // Here the close dialog is answered yes, which finishes the browser.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(browser.isFinishing());
    }
}
