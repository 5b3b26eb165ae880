/*
 * Fetches the Firebase instance-ID token on a background thread. Back on the main thread, it hands
 * the token and the main activity's WebView to AppState.helper.registerDevice. The activity is
 * held only through a weak reference, so a task that outlives it does not keep it in memory, and
 * registration is skipped if the activity is gone or finishing.
 */
package app.notify;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import app.state.AppState;

import br.com.lanvatra.R;
import br.com.lanvatra.activitys.MainActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.WeakReference;

/**
 * Runs token fetch in background.
 */
public class TokenFetchTask extends AsyncTask<Void, Void, String> {

    public WeakReference<MainActivity> activityRef;

    public TokenFetchTask(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public String doInBackground(Void... voids) {
        String token = null;
        // Any failure is swallowed and yields null, which onPostExecute treats as no token.
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception E) {}
        return token;
    }

    @Override
    public void onPostExecute(String token) {
        // Reset the flag at the end
        AppState.tokenPending = false;

        if (token != null) {
            MainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                final WebView webView = activity.findViewById(R.id.webView);
                AppState.helper.registerDevice(webView, token);
            }
        }
    }
}
