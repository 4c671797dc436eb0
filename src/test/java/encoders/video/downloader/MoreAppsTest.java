/*
 * Tests the MoreApps page for the DE country code: its app list and slider filled from the
 * "MoreApps" feed, the slider advancing on its own, and what taps on an app and a slide open. It
 * also checks that fetched items reach the adapters only through the main looper. Each test runs
 * TestSupport.prepare itself. The second test also checks that destroying the page cancels its
 * slider timer, and the third that a feed without the slider table still lists the apps.
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import encoders.video.downloader.local.WebBrowser;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.moreApps.MoreApps;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsTheCountrysAppsAndSlidesAdvancesTheSliderAndOpensTaps() throws Exception {
        TestSupport.prepare();
        checkData.countryCode = "DE";
        MoreApps page = Robolectric.buildActivity(MoreApps.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_viewApps);
        ViewPager pager = page.findViewById(R.id.pager);
        // For DE the feed gives 3 apps and 2 slides.
        assertTrue(TestSupport.settle(() -> list.getChildCount() == 3 && pager.getAdapter().getCount() == 2));
        assertEquals("PDF Reader", ((TextView) list.getChildAt(1).findViewById(R.id.title2)).getText().toString());
        // The slider moves to 1 and then wraps back to 0 without input.
        assertTrue(TestSupport.settle(() -> pager.getCurrentItem() == 1));
        assertTrue(TestSupport.settle(() -> pager.getCurrentItem() == 0));

        // An app tap sends ACTION_VIEW with the app's market link; a slide's image opens
        // WebBrowser with the slide's link in "OfferUrl".
        list.getChildAt(0).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.mp3player", store.getDataString());
        pager.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/files/offer.html?app=photo", web.getStringExtra("OfferUrl"));
        page.onBackPressed();
    }

    @Test
    public void adaptersListsChangeOnlyWhenTheFetchsResultReachesTheMainThread() throws Exception {
        TestSupport.prepare();
        checkData.countryCode = "DE";
        // AsyncTask's serial executor holds the page's fetch behind this task until setup is done.
        CountDownLatch fetchMayRun = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try { fetchMayRun.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        ActivityController<MoreApps> controller = Robolectric.buildActivity(MoreApps.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // Released after setup, so the fetch runs on a background thread while the page already
        // exists.
        fetchMayRun.countDown();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        // While that task waits, the static lists in checkData must still be empty.
        assertEquals(0, checkData.appsItems.size() + checkData.sliderItems.size());
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        pager.measure(size, size);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(3, checkData.appsItems.size());
        controller.destroy(); // not by back: the slider's timer ends too
        // swipeTimer is private. Timer.schedule throws IllegalStateException once the timer is
        // cancelled, so the throw shows that destroy cancelled it.
        Field timer = MoreApps.class.getDeclaredField("swipeTimer");
        timer.setAccessible(true);
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(controller.get())).schedule(new TimerTask() {
            public void run() {}
        }, 1000));
    }

    @Test
    public void aFeedWithoutTheSliderTableStillListsTheApps() throws Exception {
        TestSupport.prepare();
        checkData.countryCode = "DE";
        // (?s) lets the pattern span lines, and the greedy .* runs from the Banner table's start
        // to the last </table>.
        StandInServer.setFeed("MoreApps", new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds/MoreApps.html")), "UTF-8")
                .replaceAll("(?s)<table id=\"Banner\">.*</table>", ""));
        RecyclerView list = Robolectric.buildActivity(MoreApps.class).setup().get().findViewById(R.id.recycler_viewApps);
        assertTrue(TestSupport.settle(() -> list.getChildCount() == 3));
    }
}
