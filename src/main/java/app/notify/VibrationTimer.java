/*
 * Counts down for the Old vibration path, fires the timeout alert once, and then stops itself
 * through its TimerController. With the 2000 ms interval, the alert comes on a tick that reports
 * 1000 ms or less left, or in onFinish when no such tick occurs.
 */
package app.notify;

import android.os.CountDownTimer;

public class VibrationTimer extends CountDownTimer {
    public final VibrationManager.TimerController owner;
    public final long[] pattern;

    public VibrationTimer(VibrationManager.TimerController owner, long millisInFuture, long countDownInterval, long[] pattern) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.pattern = pattern;
    }

    @Override
    public void onTick(long l) {
        if (l <= 1000) {
            try {
                this.owner.manager.showTimeoutNotification(this.pattern);
                // Cancelling here stops the countdown, so onFinish does not repeat the alert.
                this.owner.cancelTimer();
                this.owner.manager.cancelTimer();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onFinish() {
        try {
            this.owner.manager.showTimeoutNotification(this.pattern);
            this.owner.cancelTimer();
            this.owner.manager.cancelTimer();
        } catch (Exception e) {}
    }
}
