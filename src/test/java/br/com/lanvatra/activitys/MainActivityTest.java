package br.com.lanvatra.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import app.notify.VibrationManager;
import app.push.WebAppClient;
import app.state.AppState;

import br.com.lanvatra.PageWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MainActivityTest {

    Application app;
    ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        AppState.helper = new WebAppClient();
        AppState.tokenPending = false;
    }

    @After
    public void stopTimer() {
        if (controller != null) {
            controller.get().timer.cancel();
        }
    }

    MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return controller.get();
    }

    @Test
    public void startShowsTheSplashAndLoadsTheWebApp() {
        MainActivity activity = launch();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("channel_default"));
        assertNotNull(notifications.getNotificationChannel("channel_long_vibration"));
        assertEquals("v1.0 - Iniciando...", activity.splashTextView.getText().toString());
        String quote = activity.phrase.getText().toString();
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
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();

        assertEquals("v1.0 - Sem internet", activity.splashTextView.getText().toString());
        assertEquals(View.INVISIBLE, activity.animationView.getVisibility());
    }
}
