/*
 * Subclasses the platform WebView to host MRAID ad pages and report load progress to one
 * WebViewListener. The constructor probes for the String shouldInterceptRequest overload to choose
 * MraidScriptClient, which serves mraid.js from a loaded script, or DefaultWebViewClient, then
 * enables JavaScript, storage, an app cache and autoplay. onPageStarted posts a 60-second timeout
 * on Const.HANDLER; onPageFinished removes it and notifies the listener, while a timeout or
 * main-frame error calls onError and sets timedOut. The inner clients and the timeout task share
 * the outer fields, and setHandler must precede loading for callbacks to arrive.
 */
package com.pridefen.ads.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.pridefen.ads.MraidAssets;
import com.pridefen.ads.config.Const;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WebView extends android.webkit.WebView {
    
    public static String TAG = "MASTMRAIDWebView";
    /**
     * Set true in the constructor when the String interception overload exists, the same test that
     * selects MraidScriptClient.
     */
    public boolean interceptEnabled = false;
    private WebViewListener handler = null;
    /**
     * onPageStarted clears it and onPageFinished sets it; the timeout task reads it to decide
     * whether to report.
     */
    public boolean pageFinished = false;
    /**
     * Served for any request URL containing mraid.js; it is filled by the client's loadMraidScript
     * during construction.
     */
    public String mraidScript  = null;
    /**
     * Set on a timeout or a main-frame error; while it is true, onPageFinished skips the listener,
     * and nothing shown resets it.
     */
    private boolean timedOut = false;

    // Reports a timeout if the page has not finished loading in time.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            // Runs 60000 ms after onPageStarted unless onPageFinished removed it first; with no
            // listener it does nothing and leaves timedOut false.
            if (!pageFinished) {
                if (handler != null) {
                    timedOut = true;
                    handler.onError(-1001, "TimeOut");
                }
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context baseContext) {
        super(baseContext);
        try {
            // This is only a reflection probe: if the overload is missing, NoSuchMethodException
            // selects DefaultWebViewClient and interceptEnabled stays false.
            WebViewClient.class.getMethod("shouldInterceptRequest", android.webkit.WebView.class, String.class);
            interceptEnabled = true;
            setWebViewClient(new MraidScriptClient());
        } catch (NoSuchMethodException ignore) {
            setWebViewClient(new DefaultWebViewClient());
        }

        // Remote debugging is enabled only on API 19+ and only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (baseContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setWebChromeClient(new EmptyChromeClient());
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, kept in the app-private cache directory set next.
        ws.setAppCacheMaxSize(8L * 1024 * 1024);
        String path = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(path);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        setOnTouchListener(new TouchFocusListener());
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    public void setHandler(WebViewListener listener) {
        handler = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes adView, which stays null unless a caller assigns the public field, together with
        // the current visibility.
        if (handler != null) {
            handler.onAttached(adView, isShown());
        }
    }

    /**
     * Assigned from outside; this class only forwards it through onAttached.
     */
    public MraidAdView adView;
    
    /**
     * Callbacks for one page load: whether to override a URL, window attachment, errors (code
     * -1001 for a timeout) and a finished page.
     */
    public interface WebViewListener {
        boolean onUrlRequested(String str);

        void onAttached(MraidAdView adView, boolean isShown);

        void onError(int errorCode, String description);

        void onPageFinished2(WebView view);
    }

    final class EmptyChromeClient extends WebChromeClient {
    }

    class DefaultWebViewClient extends WebViewClient {

        public DefaultWebViewClient() {
            // Calls the overridable loadMraidScript, so a subclass's version runs before that
            // subclass's own constructor body.
            loadMraidScript();
        }

        protected void loadMraidScript() {
            // Fetches only once and keeps an existing script.
            if (mraidScript == null) {
                mraidScript = MraidAssets.getMraidScript();
            }
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFinished = false;
            // Each start posts a new 60-second timeout; removeCallbacks in onPageFinished drops
            // every pending post of this same task.
            Const.HANDLER.postDelayed(timeoutTask, 60 * 1000);
            if (handler != null) {
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
            // After a timeout or error the listener gets no finish call, but the view is still
            // made focusable in touch mode.
            if (!timedOut && handler != null) {
                Const.HANDLER.removeCallbacks(timeoutTask);
                handler.onPageFinished2((WebView) view);
            }
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the load as failed so that a later onPageFinished does not also report
            // success.
            timedOut = true;
            if (handler != null) {
                handler.onError(errorCode, description);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are forwarded, so a failing image or script inside the page
            // leaves the load state unchanged.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // Returns false when no listener is set, which lets the WebView load the URL itself.
            return (handler != null) && handler.onUrlRequested(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebResourceResponse response = WebView.DefaultWebViewClient.faviconResponse(request.getUrl().getPath());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            // This mirrors the check above for versions below API 21, where the platform calls
            // this String overload instead of the request one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                WebResourceResponse response = WebView.DefaultWebViewClient.faviconResponse(Uri.parse(url).getPath());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        // Serves a 1x1 placeholder image for favicon requests.
        private static WebResourceResponse faviconResponse(String path) {
            // Compares only the path, so /favicon.ico?v=1 matches because the query is not part of
            // the path, but /img/favicon.ico does not.
            if ("/favicon.ico".equals(path)) {
                Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 50 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 50, bao);
                byte[] byteArray = bao.toByteArray();
                return new WebResourceResponse("image/png", null, new BufferedInputStream(
                        new ByteArrayInputStream(byteArray)));
            }
            return null;
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error aborts the request instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Chosen whenever the String interception overload exists; its String overload serves mraid.js
     * in place of the inherited favicon handling.
     */
    final class MraidScriptClient extends WebView.DefaultWebViewClient {
        MraidScriptClient() {
            super();
        }

        @Override
        protected final void loadMraidScript() {
            // Unlike the base version this always refetches, and it runs from the base
            // constructor.
            mraidScript = MraidAssets.getMraidScript();
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.contains("mraid.js")) {
                return new WebResourceResponse("text/javascript", "UTF-8",
                        new ByteArrayInputStream(mraidScript.getBytes()));
            }
            return null;
        }

        @Override
        public final void onReceivedSslError(android.webkit.WebView view,
                                             SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    final class TouchFocusListener implements OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Requesting focus on press and release keeps the view focused after a touch;
            // returning false leaves the event to the WebView's own handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) v.requestFocus();
                    break;
            }
            return false;
        }
    }

    public final void runScript(String script) {
        // String.valueOf turns null into "null", so runScript(null) loads javascript:null.
        final String tmp = "javascript:".concat(String.valueOf(script));
        // loadUrl runs later on Const.HANDLER's thread rather than inside the caller.
        Const.HANDLER.post(new Runnable() {
            @Override
            public final void run() {
                loadUrl(tmp);
            }
        });
    }
}
