/*
 * Process-wide static state shared across the app: the WebView helper, a fallback Context and the
 * token-fetch-in-progress flag.
 */
package app.state;

import android.content.Context;

import app.push.WebAppClient;

public class AppState {
    public static WebAppClient helper = new WebAppClient();
    public static Context context = null;
    public static boolean tokenPending = false;
}
