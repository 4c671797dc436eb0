/*
 * Unit-tests four parts of the ads SDK on Robolectric: the string cipher's round trip and its
 * handling of an empty key, ResizeProperties parsing and printing, the MRAID WebView's client
 * hooks and script runner, and VideoReflection's handling of a pushed response. Each test builds
 * its object directly, drives it through public or client methods and compares exact output. The
 * two helpers at the end fake a WebResourceRequest with a dynamic proxy and read a response body
 * into a string.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.AdType;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.mraid.MraidAdView;
import com.pridefen.ads.mraid.ResizeProperties;
import com.pridefen.ads.mraid.WebView;
import com.pridefen.ads.utils.VideoReflection;
import com.pridefen.ads.utils.crypto.CipherUtil;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

    @Test
    public void cipherRoundTripsAnyLengthAndRefusesAnEmptyKey() {
        // Inputs cover one character, exactly 16, 17, non-ASCII text and 100 characters, so
        // lengths at, just past and well past 16 must all come back unchanged.
        for (String raw : new String[]{"a", "0123456789abcdef", "0123456789abcdefX", "grüße", "z".repeat(100)}) {
            assertEquals(raw, CipherUtil.decrypt(CipherUtil.encrypt(raw, "secret"), "secret"));
        }
        // An empty key gives null both when encrypting and when decrypting.
        assertNull(CipherUtil.encrypt("text", ""));
        assertNull(CipherUtil.decrypt(CipherUtil.encrypt("text", "k"), ""));
    }

    @Test
    public void resizePropertiesParseAndPrintEachClosePositionAndSurviveABadNumber() {
        // Copied into a HashMap because Map.of is immutable and the loop puts customClosePosition.
        Map<String, String> args = new HashMap<>(Map.of("width", "320", "height", "50", "offsetX", "10",
                "offsetY", "-5", "allowOffscreen", "true"));
        for (String position : new String[]{"top-left", "top-center", "top-right", "center", "bottom-left", "bottom-center", "bottom-right"}) {
            args.put("customClosePosition", position);
            // The expected text fixes the field order and quoting: numbers bare with offsetY
            // keeping its sign, and the close position and allowOffscreen in single quotes.
            assertEquals("{width:320,height:50,customClosePosition:'" + position + "',offsetX:10,offsetY:-5,allowOffscreen:'true'}",
                    ResizeProperties.parse(args).toString());
        }
        // One non-numeric width resets every field, not just the width: sizes and offsets become
        // 0, the close position top-right and allowOffscreen false.
        args.put("width", "wide");
        assertEquals("{width:0,height:0,customClosePosition:'top-right',offsetX:0,offsetY:0,allowOffscreen:'false'}",
                ResizeProperties.parse(args).toString());
    }

    @Test
    public void mraidWebViewServesScriptAndFaviconReportsErrorsAndTimeOutsRunsScripts() throws Exception {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        // The listener records errors as code and description and each finished page as
        // "finished", so the final list shows both order and content.
        view.setHandler(new WebView.WebViewListener() {
            public boolean onUrlRequested(String url) { return false; }
            public void onAttached(MraidAdView adView, boolean shown) {}
            public void onError(int code, String description) { events.add(code + " " + description); }
            public void onPageFinished2(WebView v) { events.add("finished"); }
        });
        WebViewClient client = view.getWebViewClient();
        // The client answers requests for mraid.js and favicon.ico from bundled data, with the
        // script's exact text and a non-empty PNG.
        WebResourceResponse script = client.shouldInterceptRequest(view, request("http://ads.test/js/mraid.js"));
        assertEquals("text/javascript", script.getMimeType());
        assertEquals(MraidAssets.getMraidScript(), read(script));
        WebResourceResponse icon = client.shouldInterceptRequest(view, request("http://ads.test/favicon.ico"));
        assertEquals("image/png", icon.getMimeType());
        assertTrue(read(icon).length() > 0);

        // The first load finishes and records "finished". The second start is never finished, so
        // idling the looper for 60 seconds lets the page timeout fire, reported as -1001 TimeOut.
        client.onPageStarted(view, "http://ads.test/ad.html", null);
        client.onPageFinished(view, "http://ads.test/ad.html");
        client.onPageStarted(view, "http://ads.test/ad.html", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Both the int-code overload and the WebResourceError overload of onReceivedError are
        // driven; each must reach onError with its own code and text.
        client.onReceivedError(view, -2, "offline", "http://ads.test/ad.html");
        client.onReceivedError(view, request("http://ads.test/ad.html"), new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(List.of("finished", "-1001 TimeOut", "-2 offline", "-6 refused"), events);

        // runScript posts its work to the main looper, so the looper is idled before checking that
        // the script was loaded as a javascript: URL.
        view.runScript("mraid.fireReadyEvent();");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:mraid.fireReadyEvent();", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void videoResponseWithoutTheVideoModuleReportsAnErrorToVideoRequests() {
        // A one-element array lets the lambda increment the count.
        int[] errors = new int[1];
        // Each case gives the ad type, the load type and the expected error count: video and
        // reward-video requests expect one error whatever the load type, the native request none.
        Object[][] cases = {{AdType.VIDEO, null, 1}, {AdType.REWARD_VIDEO, VideoLoadType.PRELOAD, 1},
                {AdType.VIDEO, VideoLoadType.PRELOAD, 1}, {AdType.NATIVE, null, 0}};
        for (Object[] c : cases) {
            errors[0] = 0;
            // An empty JSON object is pushed as the response body for each request.
            VideoReflection.pushResponse(new RequestHolder((AdType) c[0], (VideoLoadType) c[1], e -> errors[0]++),
                    "{}".getBytes());
            // The message names the failing case by its ad type and load type.
            assertEquals(c[0] + " " + c[1], c[2], errors[0]);
        }
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers isForMainFrame with true and every other method with the parsed Uri,
        // which is what getUrl needs.
        return (WebResourceRequest) Proxy.newProxyInstance(SdkPartsTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (p, m, a) -> m.getName().equals("isForMainFrame") ? (Object) true : Uri.parse(url));
    }

    private static String read(WebResourceResponse response) throws Exception {
        // The bytes are decoded with the platform default charset.
        return new String(response.getData().readAllBytes());
    }
}
