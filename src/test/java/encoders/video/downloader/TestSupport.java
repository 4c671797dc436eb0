/*
 * Each test calls prepare first, because checkData, AdsUtils and the ad SDK classes keep their
 * state in statics that outlive a single test. The two settle methods poll because the app's
 * network work runs on background threads, and its results reach the main looper only when that
 * looper is idled.
 */
package encoders.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.mintegral.msdk.MIntegralSDK;
import com.pridefen.ads.core.CTService;
import com.startapp.android.publish.adsCommon.StartAppAd;

import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.checkData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What every test needs: the stand-in server, checkData's testing switch, and waits. */
public final class TestSupport {

    private TestSupport() {}

    /** Starts the stand-in server and clears what a previous test left in statics. */
    public static void prepare() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Without the property, ApiManager falls back to its default URL, so a test that set a
        // different geo answer cannot leak it into the next one.
        System.clearProperty("geoip.url");
        // The field is set through reflection, which also reaches fields that are not public.
        setStatic(checkData.class, "testing", true);
        checkData.adsRemoved = false;
        checkData.appsItems.clear();
        checkData.sliderItems.clear();
        // Every non-final static in AdsUtils is reset: booleans to false, ints to 0, and
        // everything else to null. Final fields are skipped. Only boolean and int primitives are
        // handled, because Field.set rejects null for any other primitive type.
        for (Field field : AdsUtils.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false
                        : field.getType() == int.class ? 0 : null);
            }
        }
        // Turns off every ad network's no-fill switch, so loads succeed unless a test sets one
        // again.
        MobileAds.noFill = false;
        AdError.noFill = false;
        CTService.noFill = false;
        MIntegralSDK.noFill = false;
        StartAppAd.noFill = false;
    }

    /** Runs the main looper until the condition holds, waiting for background threads; 10 s at most. */
    public static boolean settle(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall-clock time, and the method returns false when it passes, so
        // callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle() runs every task already posted to the main looper, including callbacks that
            // background threads handed over.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The sleep gives background threads time to finish, since idling alone cannot advance
            // them.
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets background work and the main looper run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        // There is no condition here; the method always runs for the full time, in steps of at
        // least 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The target passed to set is null because the field is static.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
