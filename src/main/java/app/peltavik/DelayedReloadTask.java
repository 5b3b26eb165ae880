/*
 * Runnable that retries a stalled load: if the activity's page is not yet marked loaded, it shows
 * the splash and reloads the activity's own launch intent.
 */
package app.peltavik;

import android.util.Log;

import br.com.lanvatra.activitys.MainActivity;

public class DelayedReloadTask implements Runnable {
    public final MainActivity activity;

    public DelayedReloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("delayReload:", "run");
        if(MainActivity.isPageLoaded(activity)) return;
        MainActivity.showSplash(activity, "", true);
        MainActivity.loadIntent(activity, activity.getIntent(), true);
    }
}
