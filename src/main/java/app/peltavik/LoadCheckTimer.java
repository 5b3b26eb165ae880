/*
 * Each timer tick posts a PageLoadChecker to the UI thread, since WebView state must be read
 * there.
 */
package app.peltavik;

import br.com.lanvatra.activitys.MainActivity;

import java.util.TimerTask;

public class LoadCheckTimer extends TimerTask {
    public final MainActivity activity;

    public LoadCheckTimer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PageLoadChecker(this));
    }
}
