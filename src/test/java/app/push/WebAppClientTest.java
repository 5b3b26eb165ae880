/*
 * Robolectric tests of WebAppClient's URL rules and its back-press counting. isAppHost accepts a
 * URL only when its host is exactly the app host, even over plain http; isAllowedUrl accepts only
 * https pages on certain outside hosts and paths.
 */
package app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAppClientTest {

    WebAppClient client = new WebAppClient();

    @Test
    public void onlyTheAppHostAndTheAllowedPagesStayInTheApp() {
        assertTrue(client.isAppHost("http://web.fitcoach.example/#/treinos"));
        assertFalse(client.isAppHost("https://web.fitcoach.example.other.com/"));
        assertFalse(client.isAppHost("https://other.com/?next=https://web.fitcoach.example"));
        assertFalse(client.isAppHost("mailto:coach@fitcoach.example"));
        assertFalse(client.isAppHost(null));

        // Allowed pages need https, the exact host and the listed path: the plain-http,
        // suffixed-host, host-in-path and profile-page variants are all refused.
        assertTrue(client.isAllowedUrl("https://ws.pagseguro.uol.com.br/v2/checkout"));
        assertTrue(client.isAllowedUrl("https://m.facebook.com/login.php"));
        assertFalse(client.isAllowedUrl("https://www.facebook.com/fitcoach"));
        assertFalse(client.isAllowedUrl("http://pagseguro.uol.com.br"));
        assertFalse(client.isAllowedUrl("https://pagseguro.uol.com.br.other.com/pay"));
        assertFalse(client.isAllowedUrl("https://other.com/facebook.com/login"));
        assertFalse(client.isAllowedUrl(""));
    }

    @Test
    public void backCountsTheSamePageWhateverItsKeyAndRestartsOnAnother() {
        WebView webView = new WebView(Robolectric.buildActivity(android.app.Activity.class).get());
        ShadowWebView page = shadowOf(webView);
        // Seeding lastUrl makes the first press compare against the start route; a1 matches it
        // once the _k key is ignored, yet this first match still returns false.
        client.lastUrl = "https://web.fitcoach.example/#/inicio?";
        page.pushEntryToHistory("https://web.fitcoach.example/#/inicio?_k=a1");
        assertFalse(client.handleBackPress(null, webView, null));
        page.pushEntryToHistory("https://web.fitcoach.example/#/treinos");
        assertFalse(client.handleBackPress(null, webView, null));

        // The other route restarted the count, so b2 starts it again on inicio and c3, the same
        // page under another key, is the press that returns true.
        page.pushEntryToHistory("https://web.fitcoach.example/#/inicio?_k=b2");
        assertFalse(client.handleBackPress(null, webView, null));
        page.pushEntryToHistory("https://web.fitcoach.example/#/inicio?_k=c3");
        assertTrue(client.handleBackPress(null, webView, null));
    }
}
