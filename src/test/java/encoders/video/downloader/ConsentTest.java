/*
 * Tests the consent screen that MainActivity opens from a fresh start. setUp takes the intent it
 * started, resets the consent status to UNKNOWN, empties the Mintegral SDK's private-info map by
 * reflection and builds UpPolicy from that intent. The yes test checks personalized consent, the
 * SDK's "authority_all_info" type, the stored flag, the three-second delayed move up to
 * MainActivity and the remove button. The no test checks that an offline tap stores nothing and an
 * online one stores non-personalized consent.
 */
package encoders.video.downloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import encoders.video.downloader.local.Policy;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.offers.OffersPage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** Robolectric's navigateUpTo does nothing visible, so the up intent is kept here. */
    public static class UpPolicy extends Policy {
        /**
         * Stays null until navigateUpTo runs, so a test can see that the move up has not happened
         * yet.
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    /**
     * One SDK instance from the factory is kept, and both the reset and the checks go through it.
     */
    private final MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
    private UpPolicy policy;

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        // A start in Germany without consent opens the consent screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array, because the lambda may only capture effectively final locals; the
        // supplier stores the intent it finds.
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.settle(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        ConsentInformation.getInstance(main).setConsentStatus(ConsentStatus.UNKNOWN);
        // userPrivateInfo is private, so it is cleared through reflection; otherwise types set in
        // earlier tests could break the assertNull checks.
        Field info = MIntegralSDK.class.getDeclaredField("userPrivateInfo");
        info.setAccessible(true);
        ((Map<?, ?>) info.get(sdk)).clear();
        policy = Robolectric.buildActivity(UpPolicy.class, next[0]).setup().get();
    }

    @Test
    public void yesStoresPersonalizedConsentAndGoesUpToMainAfterThreeSeconds() {
        // Back does not finish the screen: a choice has to be made.
        policy.onBackPressed();
        assertFalse(policy.isFinishing());
        policy.findViewById(R.id.yes).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(policy).getConsentStatus());
        assertEquals(Integer.valueOf(1), sdk.getUserPrivateInfoType("authority_all_info"));
        assertNull(sdk.getUserPrivateInfoType("authority_general_data"));
        assertTrue(sdk.isInitialized());
        assertTrue(checkData.consentGranted && checkData.prefs.getBoolean("consentGranted", false));
        assertEquals(View.VISIBLE, policy.findViewById(R.id.progressBar2).getVisibility());
        // 2900 ms then 100 ms bracket the three-second delay: no up intent at 2.9 s, one at 3.0 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(policy.up);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), policy.up.getComponent().getClassName());
        // The flag is tested as a bit, since the intent may carry other flags.
        assertTrue((policy.up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Germany is an incentive country: remove ads opens the offers.
        View remove = policy.findViewById(R.id.remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        Intent offers = shadowOf(policy).getNextStartedActivity();
        assertEquals(OffersPage.class.getName(), offers.getComponent().getClassName());
        assertTrue(offers.getBooleanExtra("From_Policy", false));
    }

    @Test
    public void noNeedsInternetThenStoresNonPersonalizedConsent() {
        ConnectivityManager cm = policy.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the first no tap shows only the
        // message and stores no consent; the saved NetworkInfo later restores the connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        policy.findViewById(R.id.no).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(OffersTest.shows(policy, "No internet connection"));
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(policy).getConsentStatus());
        assertFalse(checkData.consentGranted);

        shadowOf(cm).setActiveNetworkInfo(online);
        policy.findViewById(R.id.no).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(policy).getConsentStatus());
        assertTrue(checkData.prefs.getBoolean("isNonPersonalize", false));
        // The no path sets authority_general_data to 1 and leaves authority_all_info unset, the
        // reverse of yes.
        assertEquals(Integer.valueOf(1), sdk.getUserPrivateInfoType("authority_general_data"));
        assertNull(sdk.getUserPrivateInfoType("authority_all_info"));
        assertTrue(checkData.prefs.getBoolean("consentGranted", false));

        // With ES, a new Policy shows no remove button, unlike DE.
        checkData.countryCode = "ES";
        Policy spain = Robolectric.buildActivity(Policy.class).setup().get();
        assertEquals(View.GONE, spain.findViewById(R.id.remove).getVisibility());
    }
}
