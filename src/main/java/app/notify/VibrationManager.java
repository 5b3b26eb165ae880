/*
 * Schedules a timeout alert requested by page JavaScript and shows it as a toast plus a
 * high-priority notification; methods marked JavascriptInterface are the entry points a WebView
 * can call. doVibrate sets an exact wake-up alarm that broadcasts the vibration pattern to
 * ProcessTimerReceiver, and cancelVibrate removes that alarm. The Old variants instead run an
 * in-process VibrationTimer through the inner TimerController, whose callbacks reach back here to
 * show the notification. The context must be an Activity for screenAlwaysOn and getActivity, since
 * both cast it.
 */
package app.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import br.com.lanvatra.activitys.MainActivity;
import br.com.lanvatra.services.ProcessTimerReceiver;

import java.util.GregorianCalendar;

public class VibrationManager {
    /**
     * Created lazily on the first screenAlwaysOn call and then reused, so on and off calls act on
     * the same lock.
     */
    public PowerManager.WakeLock wakeLock;
    public Context context;
    public TimerController timer;

    /**
     * Wraps at most one running CountDownTimer: starting a new one first cancels the old one, so
     * only one countdown is live at a time.
     */
    class TimerController {
        public CountDownTimer timer;
        // Outer instance, reached by VibrationTimer
        final VibrationManager manager = VibrationManager.this;

        public TimerController() {
            timer = null;
        }

        public void startTimer(long tempo, long[] tempoVibrar) {
            try {
                cancelTimer();
                // Ticks every 2000 ms. VibrationTimer fires the alert on the first tick that
                // reports 1000 ms or less remaining, or else in onFinish.
                timer = new VibrationTimer(this, tempo, 2000, tempoVibrar).start();
            } catch (Exception E) {
                return;
            }
        }

        /**
         * Nulling the field after cancel makes a second call a no-op, which VibrationTimer relies
         * on when it cancels through both the controller and the manager.
         */
        public void cancelTimer() {
            try {
                if (timer == null) {
                    return;
                }
                timer.cancel();
                timer = null;
            } catch (Exception E) {
                return;
            }
        }
    }

    public VibrationManager(Context context) {
        this.context = context;
        this.timer = new TimerController();
    }

    public static Activity getActivity(VibrationManager owner) {
        return (Activity) owner.context;
    }

    public void cancelTimer() {
        try {
            timer.cancelTimer();
        } catch (Exception E) {}
    }

    @android.webkit.JavascriptInterface
    public void cancelVibrate() {
        // The alarm is matched by target component and request code 0, not by extras, so this
        // cancels whatever alarm doVibrate set, whatever its pattern.
        Intent intentAlarm = new Intent(context, ProcessTimerReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    @android.webkit.JavascriptInterface
    public void cancelVibrateOld() {
        try {
            this.cancelTimer();
        } catch (Exception E) {}
    }

    @android.webkit.JavascriptInterface
    public void doVibrate(int tempo, long[] tempoVibrar) { //recebe o valor no caso 1000 significa 1 segundo
        // Clearing any earlier alarm first keeps a single pending timeout.
        this.cancelVibrate();

        Intent intent = new Intent(context, ProcessTimerReceiver.class);
        intent.putExtra("intensity", tempoVibrar);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // newest pattern is the one delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        GregorianCalendar t = new GregorianCalendar();
        // tempo counts milliseconds from now on the wall clock, so 30000 fires about 30 s later;
        // RTC_WAKEUP wakes the device for it.
        Long unlockAt = t.getTimeInMillis() + tempo;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Before API 19 plain set was already exact; from API 19 set may be batched, so
            // setExact is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, unlockAt, pendingIntent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, unlockAt, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, unlockAt, pendingIntent);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void doVibrateOld(int tempo, long[] tempoVibrar) { //recebe o valor no caso 1000 significa 1 segundo
        try {
            this.cancelVibrate(); // Não tem como ter mais de 1
            // One second is taken off the countdown, so 5000 gives a 4000 ms countdown. Values of
            // 1000 or less start a zero-length countdown that finishes right away.
            if (tempo > 1000) {
                timer.startTimer(tempo - 1000, tempoVibrar); //subtrai um segundo
            } else  {
                timer.startTimer(0, tempoVibrar); //notifica imediatamente
            }
        } catch (Exception E) {}
    }

    @android.webkit.JavascriptInterface
    public void screenAlwaysOn(boolean on) {
        // The flag change is posted to the UI thread because window flags must be changed there. A
        // context that is not an Activity throws in the cast, and the exception is ignored.
        try {
            ((Activity) context).runOnUiThread(new WindowFlagRunnable(this, on));
        } catch (Exception E) {}
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
                }
            }

            if (wakeLock != null) {
                if (on) {
                    // The partial lock keeps the CPU running, and the 90-second timeout releases
                    // it automatically if an off call never comes.
                    wakeLock.acquire(90*1000L);
                } else {
                    // Releasing a lock that is not held throws, hence the check.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }
        } catch (Exception E) {}
    }

    @android.webkit.JavascriptInterface
    public void showToast(String p){
        Toast.makeText(context, p, Toast.LENGTH_SHORT).show();
    }

    public void showTimeoutNotification(long[] pattern) {
        Toast.makeText(context, "Tempo esgotado.", Toast.LENGTH_LONG).show();

        // -- set what do when user opens notification
        Intent notifyIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
        // intent to it, rather than stacking a new copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notifyIntent.putExtra("idNotification", 1);

        // -- generate the intent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // -- generate and fire the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_long_vibration");
        builder.setContentTitle("Personal Virtual");
        builder.setContentText("Tempo esgotado. Volte ao treino.");
        int icon = NotificationResources.getIconResource();
        builder.setSmallIcon(icon);
        builder.setColor(NotificationResources.getBrandColor());
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        // From API 26, sound, lights, vibration and priority come from the channel_long_vibration
        // channel built in ChannelContext, so the builder sets them only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // -- configure light
            int ledOnMS = 300; // on duration
            int ledOffMS = 100; // off duration
            builder.setLights(Color.WHITE, ledOnMS, ledOffMS);

            // -- configure vibrate
            if (pattern != null && pattern.length > 0) {
                // A null or empty pattern leaves vibration unset.
                builder.setVibrate(pattern);
            }
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each timeout notification replace the previous one instead of
        // piling up.
        nm.notify(1, builder.build());
        // Also cancels any pending alarm, so an alert already shown by the in-process timer does
        // not fire a second time through ProcessTimerReceiver.
        this.cancelVibrate();
    }
}
