package br.com.lanvatra;

import android.webkit.WebView;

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
    public int progress = 0;

    @Implementation
    protected int getProgress() {
        return progress;
    }

    /** The page navigated to url, which finished loading. */
    public static void finish(WebView webView, String url) {
        PageWebView page = Shadow.extract(webView);
        page.pushEntryToHistory(url);
        page.progress = 100;
        page.getWebViewClient().onPageFinished(webView, url);
    }
}
