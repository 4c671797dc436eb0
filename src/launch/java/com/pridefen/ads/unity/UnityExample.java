package com.pridefen.ads.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridefen.ads.core.CTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part for CTUnityService, as a Unity game would through its Android bridge: make the
 * instance, name the delegate object, preload an interstitial, ask whether one is available, show
 * it, then the same with the PrideFen stand-in answering "no fill". Prints the events UnityBridge
 * received. Not part of the test suite: run it with mvn -q test -Dtest=UnityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CTUnityService.createInstance();
        CTUnityService service = CTUnityService.sInstance;
        service.setUnityDelegateObjName("AdsManager");

        service.preloadInterstitial(activity, "interstitial-placement");
        waitForEvents(1);
        System.out.println("isInterstitialAvailable: " + service.isInterstitialAvailable());
        service.showInterstitial();

        CTService.noFill = true;
        service.preloadInterstitial(activity, "interstitial-placement");
        waitForEvents(2);

        System.out.println("Events received by UnityBridge:");
        for (UnityBridge.Event event : UnityBridge.EVENTS) {
            System.out.println("  " + event);
        }
    }

    private static void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && UnityBridge.EVENTS.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
