package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import encoders.video.downloader.local.WebBrowser;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.moreApps.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsTheCountrysAppsAndSlidesAdvancesTheSliderAndOpensTaps() throws Exception {
        TestSupport.prepare();
        checkData.countryCode = "DE";
        MoreApps page = Robolectric.buildActivity(MoreApps.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_viewApps);
        ViewPager pager = page.findViewById(R.id.pager);
        assertTrue(TestSupport.settle(() -> list.getChildCount() == 3 && pager.getAdapter().getCount() == 2));
        assertEquals("PDF Reader", ((TextView) list.getChildAt(1).findViewById(R.id.title2)).getText().toString());
        assertTrue(TestSupport.settle(() -> pager.getCurrentItem() == 1));
        assertTrue(TestSupport.settle(() -> pager.getCurrentItem() == 0));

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
}
