/*
 * LoadCheckTimer posts this check to the UI thread on every tick, and it watches the WebView until
 * loading finishes. Once a page under the fixed app URL prefix reaches full progress, it stops the
 * shared timer, marks the page loaded and hides the splash. On a non-session page it then starts
 * one TokenFetchTask, with AppState.tokenPending as the guard.
 */
package app.peltavik;

import android.view.View;

import br.com.lanvatra.activitys.MainActivity;

import app.notify.TokenFetchTask;
import app.state.AppState;

public class PageLoadChecker implements Runnable {
    public final LoadCheckTimer timer;

    public PageLoadChecker(LoadCheckTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // With no WebView or no URL there is nothing to check yet, so the timer keeps ticking.
        if (MainActivity.getWebView(timer.activity) == null || MainActivity.getWebView(timer.activity).getUrl() == null) return;

        // SE A TELA REAL ESTIVER VISÍVEL: Mata o Timer EXATAMENTE AQUI
        if (MainActivity.getWebView(timer.activity).getVisibility() == View.VISIBLE) {
            MainActivity.getTimer(timer.activity).cancel();
            return;
        }
        if(MainActivity.getWebView(timer.activity).getProgress() >= 100){
            final String url = MainActivity.getWebView(timer.activity).getUrl();
            if(url.startsWith("https://web.fitcoach.example/#/")){
                MainActivity.getTimer(timer.activity).cancel();
                MainActivity.setPageLoaded(timer.activity, true);
                MainActivity.hideSplash(timer.activity);
                boolean is_session = AppState.helper.isSessionPage(timer.activity, MainActivity.getWebView(timer.activity), MainActivity.getWebView(timer.activity).getUrl(), null);
                if(is_session) {
                    // A session page clears the pending flag and starts no fetch.
                    AppState.tokenPending = false;
                }
                if(!AppState.tokenPending && MainActivity.isPageLoaded(timer.activity) && MainActivity.getWebView(timer.activity).getUrl().contains("/#/") && !is_session) {
                    new TokenFetchTask(timer.activity).execute();
                    // The flag is set right after starting the task, so it blocks a second fetch
                    // while this one is pending.
                    AppState.tokenPending = true;
                }
            }
        }
    }
}
