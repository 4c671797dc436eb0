/*
 * Tests the downloads screen: a file in the downloads directory appears as a row, and delete hides
 * it until back removes the file. The banner falls through AdMob, Facebook and StartApp as the
 * SDKs' noFill flags are set. The tests also check the gift menu item's delay and app walls, and
 * the settings screen's values. setUp runs TestSupport.prepare and one MainActivity start before
 * each test, and each DownloadActivity is built fresh with Robolectric.
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.pridefen.ads.core.CTService;
import com.startapp.android.publish.ads.banner.Banner;

import encoders.video.downloader.download.DownloadActivity;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.moreApps.MoreApps;
import encoders.video.downloader.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import us.shandian.giga.service.DownloadManagerService;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void listsAFileHidesItOnDeleteOverRotationAndRemovesItOnBack() throws Exception {
        // A 10-byte file written straight into the downloads directory is the one row the list
        // must show.
        File file = new File(DownloadManagerService.getDownloadsDir(RuntimeEnvironment.getApplication()), "clip.mp4");
        Files.write(file.toPath(), new byte[10]);
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity screen = controller.get();
        // Opening the screen starts DownloadManagerService.
        assertEquals(DownloadManagerService.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(TestSupport.settle(() -> rows(screen) == 1));
        assertEquals("clip.mp4", ((TextView) screen.findViewById(R.id.mission_name)).getText().toString());
        screen.findViewById(R.id.mission_delete).performClick();
        assertEquals(0, rows(screen));
        // Recreating the activity, as on rotation, must keep the deleted row hidden, while the
        // file stays on disk until back is pressed.
        controller.recreate();
        assertEquals(0, rows(controller.get()));
        assertTrue(file.exists());
        controller.get().onBackPressed();
        assertTrue(TestSupport.settle(() -> !file.exists()));
    }

    private static int rows(Activity screen) {
        LinearLayout list = screen.findViewById(R.id.mission_list);
        // -1 tells a missing list apart from an empty one.
        return list == null ? -1 : list.getChildCount();
    }

    @Test
    public void bannerComesFromTheNextNetworkOnNoFill() throws Exception {
        // Each banner call builds a new DownloadActivity, so each stage starts from a fresh screen
        // with the flags set so far: AdMob's AdView first, Facebook's once MobileAds refuses,
        // StartApp's Banner once AdError and CTService refuse too.
        assertTrue(TestSupport.settle(banner(com.google.android.gms.ads.AdView.class)));
        MobileAds.noFill = true;
        assertTrue(TestSupport.settle(banner(com.facebook.ads.AdView.class)));
        AdError.noFill = true;
        CTService.noFill = true;
        assertTrue(TestSupport.settle(banner(Banner.class)));
    }

    private static BooleanSupplier banner(Class<?> type) {
        // The layout is looked up once; the supplier rechecks its first child each time it runs.
        RelativeLayout layout = Robolectric.buildActivity(DownloadActivity.class).setup().get()
                .findViewById(R.id.banner_ad_layout);
        return () -> type.isInstance(layout.getChildAt(0));
    }

    @Test
    public void giftShowsAfterTwoSecondsAndOpensTheWallsInTurnSettingsItemOpensSettings() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TestSupport.settle(500);
        MenuItem gift = shadowOf(screen).getOptionsMenu().findItem(R.id.giftDownload);
        // The item is hidden at first and visible once the main looper advances two seconds.
        assertFalse(gift.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gift.isVisible());
        assertTrue(TestSupport.settle(() -> ((ImageView) gift.getActionView()).getDrawable() != null));
        // With consent off, the first tap shows the PrideFen app wall dialog and the second opens
        // MoreApps; with consent on and appwall_count at 1, a tap shows the Mintegral dialog.
        checkData.consentGranted = false;
        gift.getActionView().performClick();
        assertEquals("PrideFen app wall", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        gift.getActionView().performClick();
        assertEquals(MoreApps.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        checkData.consentGranted = true;
        checkData.editor.putLong("appwall_count", 1).commit();
        gift.getActionView().performClick();
        assertEquals("Mintegral", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // clickMenuItem returns true when the item is handled, and the settings item opens
        // SettingsActivity.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheLinearSwitchAndTheCountryName() throws Exception {
        // Both values are committed before the activity is built, so the fragment shows them from
        // its first creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("linear", true).putString("countryName", "Germany").commit();
        PreferenceFragment settings = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class)
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((CheckBoxPreference) settings.findPreference("linear")).isChecked());
        assertEquals("Germany", settings.findPreference("countryName").getSummary());
    }
}
