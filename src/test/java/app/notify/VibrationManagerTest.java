/*
 * Drives the bridge a real MainActivity registers under the name "Android" and checks its effects
 * through Robolectric shadows. doVibrate sets an exact wake-up alarm aimed at
 * ProcessTimerReceiver, whose firing shows a toast and notification 1; doVibrateOld counts down on
 * the main looper and shows that notification a second early. Each cancel call undoes its own
 * variant.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.Toast;

import br.com.lanvatra.activitys.MainActivity;
import br.com.lanvatra.services.ProcessTimerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The "Android" bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class VibrationManagerTest {

    static final long[] PATTERN = {0, 500, 100, 500};

    MainActivity activity;
    VibrationManager bridge;
    ShadowAlarmManager alarms;
    ShadowNotificationManager notifications;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast fails at once if the object registered under that name is not a
        // VibrationManager.
        bridge = (VibrationManager) shadowOf(activity.webView).getJavascriptInterface("Android");
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopTimer() {
        // Each launch starts the activity's Timer; cancelling it keeps that timer's scheduled work
        // from running past the test.
        activity.timer.cancel();
    }

    void assertTimeoutNotification() {
        // Shared by the alarm and the looper variants, which must produce an identical
        // notification whose tap intent reopens MainActivity.
        Notification notification = notifications.getNotification(1);
        assertNotNull(notification);
        assertEquals("channel_long_vibration", notification.getChannelId());
        assertEquals("Personal Virtual", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tempo esgotado. Volte ao treino.", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void doVibrateSetsAnExactAlarmThatShowsTheTimeout() {
        long now = System.currentTimeMillis();
        bridge.doVibrate(30000, PATTERN);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // now is read before the call, so the trigger should be now plus 30000 ms; the 1000 ms
        // tolerance absorbs the call's own time, e.g. a trigger at now + 30012 passes.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 30000) < 1000);
        assertEquals(ProcessTimerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarm);
        // Idling the main looper lets the broadcast from the fired alarm reach
        // ProcessTimerReceiver before the toast and the notification are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Tempo esgotado.", ShadowToast.getTextOfLatestToast());
        assertTimeoutNotification();
    }

    @Test
    public void aNewAlarmReplacesTheOldAndCancelRemovesIt() {
        bridge.doVibrate(30000, PATTERN);
        bridge.doVibrate(60000, PATTERN);
        // Two calls leave one scheduled alarm, so a second countdown replaces the first rather
        // than running beside it.
        assertEquals(1, alarms.getScheduledAlarms().size());

        bridge.cancelVibrate();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void doVibrateOldShowsTheTimeoutASecondEarly() {
        bridge.doVibrateOld(10000, PATTERN);
        // With a 10000 ms duration nothing may appear by 7500 ms, yet it must be there by 7500 +
        // 1500 = 9000 ms, one second before the duration ends.
        ShadowLooper.idleMainLooper(7500, TimeUnit.MILLISECONDS);
        assertNull(notifications.getNotification(1));

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTimeoutNotification();
    }

    @Test
    public void doVibrateOldAtOnceForASecondOrLessAndCancelStopsIt() {
        bridge.doVibrateOld(1000, PATTERN);
        // A duration of 1000 ms, one second or less, shows the notification on the first idle,
        // with no clock advance.
        ShadowLooper.idleMainLooper();
        assertNotNull(notifications.getNotification(1));
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);

        // Notification 1 was cleared above, so its absence after 11 seconds, past the 9000 ms at
        // which this countdown would post it, shows cancelVibrateOld stopped it.
        bridge.doVibrateOld(10000, PATTERN);
        bridge.cancelVibrateOld();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void screenAlwaysOnKeepsTheScreenAndTheCpuOnAndOff() {
        bridge.screenAlwaysOn(true);
        // screenAlwaysOn takes effect on the main looper, so each toggle is checked only after
        // idling it.
        ShadowLooper.idleMainLooper();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        bridge.screenAlwaysOn(false);
        ShadowLooper.idleMainLooper();
        // The same wake lock object is checked, so turning off must release the lock taken
        // earlier, not a new one.
        assertFalse(wakeLock.isHeld());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void showToastShowsTheText() {
        // No looper idle comes before these checks: the toast is recorded as shown by the time
        // showToast returns.
        bridge.showToast("Série concluída");

        assertEquals("Série concluída", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
