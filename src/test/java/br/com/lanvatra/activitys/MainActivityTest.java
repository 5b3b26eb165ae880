/*
 * Robolectric tests of MainActivity through PageWebView, which records loads and lets each test
 * play the WebView's events. They cover the splash until a page finishes, by onPageFinished or by
 * the Timer's progress poll; reload after an early error; link routing; back counting; the menu
 * key; resume clearing the notification; the push token; and push targets.
 */
package br.com.lanvatra.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import app.notify.VibrationManager;
import app.push.WebAppClient;
import app.state.AppState;

import br.com.lanvatra.PageWebView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MainActivityTest {

    Application app;
    ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // AppState's fields are static and outlive a single test, so each test starts with a fresh
        // helper and no token pending.
        AppState.helper = new WebAppClient();
        AppState.tokenPending = false;
        // Running AsyncTasks on the calling thread makes their work finish inside the call that
        // starts it, so tests need no background wait.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopTimer() {
        if (controller != null) {
            controller.get().timer.cancel();
        }
    }

    MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must resolve to MainActivity, so launch() starts the app as the home
        // screen would.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return launch(launcher);
    }

    MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    Intent target(String url) {
        // Builds a MainActivity intent with target_url, the key also listed among a push's data
        // fields.
        return new Intent(app, MainActivity.class).putExtra("target_url", url);
    }

    @Test
    public void startShowsTheSplashAndLoadsTheWebApp() {
        MainActivity activity = launch();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("channel_default"));
        assertNotNull(notifications.getNotificationChannel("channel_long_vibration"));
        assertEquals("v1.0 - Iniciando...", activity.splashTextView.getText().toString());
        String quote = activity.phrase.getText().toString();
        // Only the quote's shape is checked: longer than five characters and wrapped in double
        // quotes.
        assertTrue(quote, quote.length() > 5 && quote.startsWith("\"") && quote.endsWith("\""));
        assertEquals(View.VISIBLE, activity.phrase.getVisibility());
        assertEquals(View.VISIBLE, activity.animationView.getVisibility());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());

        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(web.getJavascriptInterface("Android") instanceof VibrationManager);
        assertEquals("https://web.fitcoach.example", web.getLastLoadedUrl());
    }

    @Test
    public void startOfflineSaysSoAndHidesTheAnimation() {
        // With no active network, getActiveNetworkInfo has nothing to return, the case in which
        // Utils.isOnline reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();

        assertEquals("v1.0 - Sem internet", activity.splashTextView.getText().toString());
        assertEquals(View.INVISIBLE, activity.animationView.getVisibility());
    }

    @Test
    public void pageFinishedAt100PercentOnAnAppRouteHidesTheSplash() {
        MainActivity activity = launch();
        // finish also sets progress to 100, so this covers the path where onPageFinished itself
        // ends the splash.
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/inicio");

        assertTrue(activity.pageLoaded);
        assertEquals(View.INVISIBLE, activity.splashTextView.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void loadCheckPollHidesTheSplashAndStops() throws InterruptedException {
        MainActivity activity = launch();
        PageWebView page = Shadow.extract(activity.webView);
        // History and progress change without onPageFinished, so only the activity's Timer poll
        // can notice the loaded page.
        page.pushEntryToHistory("https://web.fitcoach.example/#/inicio");
        page.progress = 100;

        // The poll runs on the Timer's own thread, so the loop waits up to 50 rounds of 100 ms, 5
        // seconds in all, idling the main looper each round for the UI work it posts.
        for (int i = 0; i < 50 && !activity.pageLoaded; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.pageLoaded);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which proves the
        // poll cancelled its timer once it succeeded.
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    @Test
    public void loadErrorBeforeThePageIsReadyReloadsIn3Seconds() {
        MainActivity activity = launch();
        PageWebView page = Shadow.extract(activity.webView);
        PageWebView.fail(activity.webView);

        assertEquals(View.VISIBLE, activity.splashTextView.getVisibility());
        // The reload waits 3000 ms: at 2900 ms only the first load is recorded, and 100 ms more
        // brings a second load of the same home address.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(List.of("https://web.fitcoach.example"), page.loaded);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("https://web.fitcoach.example", "https://web.fitcoach.example"), page.loaded);
    }

    @Test
    public void errorsOnOtherHostsOrOnceThePageLoadedChangeNothing() {
        MainActivity activity = launch();
        PageWebView page = Shadow.extract(activity.webView);
        // fail reports the error for getUrl, so the history entry pushed first decides its URL,
        // here one on another host.
        page.pushEntryToHistory("https://sandbox.pagseguro.uol.com.br/checkout");
        PageWebView.fail(activity.webView);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds later nothing was reloaded: an error for another host is ignored.
        assertEquals(1, page.loaded.size());

        page.pushEntryToHistory("https://web.fitcoach.example");
        PageWebView.fail(activity.webView);
        // The page finishes before the 3 seconds run out, so the error just before it leads to no
        // reload.
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/inicio");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, page.loaded.size());

        // Once pageLoaded is set, even an error on the app host loads nothing and leaves the
        // WebView shown.
        PageWebView.fail(activity.webView);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, page.loaded.size());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void linksGoToMailHomeTheWebViewOrAnotherApp() {
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        ShadowActivity screen = shadowOf(activity);

        // true means the activity handled the link itself, here with a mail chooser whose wrapped
        // intent carries the address.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PageWebView.request("mailto:coach@fitcoach.example")));
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("coach@fitcoach.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // An appExit=true query on the app host sends the user to the home screen instead of
        // loading anything.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PageWebView.request("https://web.fitcoach.example/?appExit=true")));
        assertTrue(screen.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // false lets the WebView load the URL itself; app routes and the checkout host stay inside
        // and start no activity.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, PageWebView.request("https://web.fitcoach.example/#/treinos")));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, PageWebView.request("https://sandbox.pagseguro.uol.com.br/checkout")));
        assertNull(screen.getNextStartedActivity());

        // Any other host goes to another app as ACTION_VIEW, with the URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PageWebView.request("https://www.youtube.com/watch")));
        Intent other = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://www.youtube.com/watch", other.getDataString());
    }

    @Test
    public void backGoesBackThenTheSamePageTwiceLeavesToHome() {
        MainActivity activity = launch();
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/inicio");
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/treinos");

        // With history behind it, back calls goBack once; the test then replays onPageFinished as
        // the WebView would after that navigation.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertEquals("https://web.fitcoach.example/#/inicio", activity.webView.getUrl());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, activity.webView.getUrl());

        // On that page one press starts nothing and a second in a row leaves to the home screen,
        // the counting WebAppClientTest checks.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void menuKeyCallsThePagesMenu() {
        MainActivity activity = launch();
        // Down and up are both sent, yet exactly one script is recorded, so the page's menu
        // function runs once per press.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

        assertEquals(List.of("javascript:onClickMenuButton()"), Shadow.<PageWebView>extract(activity.webView).scripts);
    }

    @Test
    public void resumeCancelsTheTimeoutNotificationAndTheBackCount() {
        MainActivity activity = launch();
        new VibrationManager(activity).showTimeoutNotification(null);
        // Setting the helper's back count to 1 makes resume's reset to 0 visible.
        AppState.helper.repeatCount = 1;
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Pausing and resuming cancels notification 1 and clears the back count, so a count begun
        // before leaving does not carry over.
        controller.pause().resume();
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(0, AppState.helper.repeatCount);
    }

    @Test
    public void readyPageGetsTheDeviceTokenOnce() {
        MainActivity activity = launch();
        PageWebView page = Shadow.extract(activity.webView);
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/inicio");
        // The token is sent after onPageFinished and onLoadResource, yet scripts must hold a
        // single call, not one per event.
        shadowOf(activity.webView).getWebViewClient().onLoadResource(activity.webView, "https://web.fitcoach.example/app.js");

        ShadowLooper.idleMainLooper();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(List.of("javascript:onRegisterAndroidDeviceInGCM('" + token + "')"), page.scripts);
    }

    @Test
    public void sessionPageFetchesNoToken() {
        MainActivity activity = launch();
        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/session/login");

        // A session route leaves tokenPending false, so no token is fetched for login pages.
        assertFalse(AppState.tokenPending);
    }

    @Test
    public void targetUrlLoadsOnStartWithTheSplashAndLaterAtOnce() {
        MainActivity activity = launch(target("https://web.fitcoach.example/#/treinos/5"));
        PageWebView page = Shadow.extract(activity.webView);
        // A target on start replaces the home load: the splash says it is loading and the target
        // is the only URL loaded.
        assertEquals("Carregando...", activity.splashTextView.getText().toString());
        assertEquals(List.of("https://web.fitcoach.example/#/treinos/5"), page.loaded);

        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/treinos/5");
        // Once a page has finished, a new target loads at once, as the second entry, with the
        // WebView already shown.
        controller.newIntent(target("https://web.fitcoach.example/#/notifications"));
        assertEquals("https://web.fitcoach.example/#/notifications", page.loaded.get(1));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void targetsOutsideTheAppOrNotOverHttpAreIgnored() {
        MainActivity activity = launch();
        PageWebView page = Shadow.extract(activity.webView);
        // Another host, a javascript: URL, a file: URL whose path rather than its host holds the
        // app host, and an intent with no target are each ignored.
        controller.newIntent(target("https://www.youtube.com/watch"));
        controller.newIntent(target("javascript:alert(1)"));
        controller.newIntent(target("file:///sdcard/web.fitcoach.example"));
        controller.newIntent(new Intent(app, MainActivity.class));

        assertEquals(List.of("https://web.fitcoach.example"), page.loaded);
    }
}
