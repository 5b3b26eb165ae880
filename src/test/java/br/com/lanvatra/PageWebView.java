/*
 * Replacement WebView shadow for the app's Robolectric tests: loadUrl keeps ordinary loads and
 * javascript: calls in separate lists that tests read, and the static helpers push history, set
 * progress or build a request before calling the client's callbacks directly, as a real WebView
 * would on load or failure.
 */
package br.com.lanvatra;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing: this plays its part, the page's progress and the events
 * that it reports to the app's client.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    /**
     * Starts at 0, so anything reading getProgress sees an unfinished page until finish runs or a
     * test sets 100.
     */
    public int progress = 0;
    public final List<String> loaded = new ArrayList<>();
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    protected int getProgress() {
        return progress;
    }

    /** A javascript: URL runs in the page, which stays where it is. */
    @Implementation
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            loaded.add(url);
            // Passing the call on keeps getLastLoadedUrl reporting ordinary loads; javascript:
            // URLs never reach it.
            super.loadUrl(url);
        }
    }

    /** The page navigated to url, which finished loading. */
    public static void finish(WebView webView, String url) {
        PageWebView page = Shadow.extract(webView);
        // History and progress are set before onPageFinished, so a client reading getUrl and
        // getProgress sees the finished page.
        page.pushEntryToHistory(url);
        page.progress = 100;
        page.getWebViewClient().onPageFinished(webView, url);
    }

    /** The main frame's load failed, as the WebView reports it from API 23 on. */
    public static void fail(WebView webView) {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        Shadow.<PageWebView>extract(webView).getWebViewClient().onReceivedError(webView, request(webView.getUrl()), error);
    }

    /** A main-frame request for url. */
    public static WebResourceRequest request(String url) {
        // The proxy answers getUrl with the parsed url, returns true only for isForMainFrame among
        // the boolean methods, and returns null for every other method.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class
                                ? method.getName().equals("isForMainFrame") : null);
    }
}
