/*
 * Registers the app's two notification channels on Android 8.0 (API 26) or later and caches the
 * system NotificationManager for reuse. The constructor creates a high-importance default channel
 * and a high-importance channel with a long custom vibration. The second channel's id,
 * channel_long_vibration, is the one VibrationManager.showTimeoutNotification posts to. Below API
 * 26 the constructor only wraps the context, since channels do not exist there.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class ChannelContext extends ContextWrapper {

    public NotificationManager notificationManager;

    public ChannelContext(Context base) {
        super(base);

        // Channels can only be created from API 26. The system keeps a channel's importance,
        // lights and vibration fixed after it is first created, so edits here reach only fresh
        // installs or new channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mainChannel = new NotificationChannel(
                "channel_default",
                "Diversos",
                NotificationManager.IMPORTANCE_HIGH
            );
            mainChannel.enableLights(true);
            mainChannel.enableVibration(true);
            mainChannel.setLightColor(-15584170);
            mainChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(mainChannel);

            /**
             * Exemplo de gerar tipos diferente de padrão de vibração
             *
             */
            NotificationChannel longVibrationChannel = new NotificationChannel(
                "channel_long_vibration",
                "Destaque",
                NotificationManager.IMPORTANCE_HIGH
            );
            longVibrationChannel.enableLights(true);
            longVibrationChannel.enableVibration(true);
            longVibrationChannel.setLightColor(Color.WHITE);
            longVibrationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Entries alternate off and on durations in milliseconds, starting with an off delay
            // of 0. That gives five 500 ms buzzes split by 10 ms gaps, a 500 ms pause, a 2000 ms
            // buzz, another 500 ms pause and a final 2000 ms buzz, 7540 ms in all.
            long[] pattern = {
                0,
                500, 10,
                500, 10,
                500, 10,
                500, 10,
                500,
                500, 2000,
                500, 2000
            };
            longVibrationChannel.setVibrationPattern(pattern);
            getNotificationManager().createNotificationChannel(longVibrationChannel);
        }
    }

    /**
     * Looks up the service on the first call and reuses it afterwards; the constructor relies on
     * this before anything else has set the field.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
