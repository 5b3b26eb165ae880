/*
 * Checks, under Robolectric, that a push sent to PushMessagingService becomes exactly one system
 * notification. Each test starts offline with a fresh application. push() sends a MESSAGING_EVENT
 * intent whose extras are the message data, confirms the manifest routes it to the service, runs
 * one start and returns the single posted notification. The tests then read its channel, texts,
 * large icon and the intent saved in its tap PendingIntent, which must open MainActivity with a
 * target_url extra.
 */
package br.com.lanvatra.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.notify.ChannelContext;
import app.state.AppState;

import br.com.lanvatra.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    Application app;
    NotificationManager notifications;

    /**
     * Runs before each test; AppState.context is a static, so it is pointed at this run's fresh
     * application.
     */
    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        new ChannelContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the active network, so every test runs as if offline, including the large-icon
        // check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    Notification push(Intent message) {
        message.setPackage(app.getPackageName());
        // Fails early unless the manifest resolves this action, within the app's package, to
        // PushMessagingService.
        assertEquals(PushMessagingService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // Creates the service and delivers the intent as one start, with flags 0 and startId 1.
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void pushBecomesANotificationThatOpensItsTarget() {
        Notification notification = push(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Treino novo")
                .putExtra("message", "Seu treino de hoje chegou.")
                .putExtra("icon", "https://web.fitcoach.example/icon.png")
                .putExtra("not_id", "push-2026121503591234")
                .putExtra("target_url", "https://web.fitcoach.example/#/treinos/5"));

        // A lookup by id: the one posted notification must be filed under 202612150 for this
        // not_id.
        assertEquals(notification, shadowOf(notifications).getNotification(202612150));
        assertEquals("channel_default", notification.getChannelId());
        assertEquals("Treino novo", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seu treino de hoje chegou.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://web.fitcoach.example/#/treinos/5", tap.getStringExtra("target_url"));
    }

    @Test
    public void pushWithoutTargetOpensTheNotificationsRoute() {
        Notification notification = push(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Aviso").putExtra("message", "Olá"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With no target_url extra, the tap intent still carries the notifications route.
        assertEquals("https://web.fitcoach.example/#/notifications", tap.getStringExtra("target_url"));
    }
}
