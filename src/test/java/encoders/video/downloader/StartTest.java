/*
 * Checks that launching MainActivity with no stored consent ends in starting the Policy activity
 * and saving country code DE. Because prepare clears geoip.url, the geo lookup goes to
 * ApiManager's default local address.
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import encoders.video.downloader.local.Policy;
import encoders.video.downloader.local.checkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
    }

    @Test
    public void startInEuropeWithoutConsentOpensTheConsentScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the Intent it found, since a lambda may
        // capture only effectively final locals. settle keeps idling the main looper for up to 10
        // s until some activity start is recorded.
        assertTrue(TestSupport.settle(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Policy.class.getName(), next[0].getComponent().getClassName());
        assertEquals("DE", checkData.countryCode);
    }
}
