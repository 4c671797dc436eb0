package com.pridefen.ads.unity;

import android.app.Activity;

import com.pridefen.ads.core.CTService;

import encoders.video.downloader.TestSupport;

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
        TestSupport.settle(() -> UnityBridge.EVENTS.size() >= 1);
        System.out.println("isInterstitialAvailable: " + service.isInterstitialAvailable());
        service.showInterstitial();

        CTService.noFill = true;
        service.preloadInterstitial(activity, "interstitial-placement");
        TestSupport.settle(() -> UnityBridge.EVENTS.size() >= 2);

        System.out.println("Events received by UnityBridge:");
        for (UnityBridge.Event event : UnityBridge.EVENTS) {
            System.out.println("  " + event);
        }
    }
}
