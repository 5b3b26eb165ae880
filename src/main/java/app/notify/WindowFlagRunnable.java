/*
 * Sets or clears the keep-screen-on flag on the manager's activity window.
 * VibrationManager.screenAlwaysOn posts it to the UI thread because window changes must run there.
 */
package app.notify;

import android.view.WindowManager;

public class WindowFlagRunnable implements Runnable {
    public final VibrationManager owner;
    public final boolean keepOn;

    public WindowFlagRunnable(VibrationManager owner, boolean keepOn) {
        this.owner = owner;
        this.keepOn = keepOn;
    }

    @Override
    public void run() {
        if (keepOn) {
            VibrationManager.getActivity(owner).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            VibrationManager.getActivity(owner).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
