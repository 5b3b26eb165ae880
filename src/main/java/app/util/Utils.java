/*
 * Static helpers: isOnline is false unless an active network exists and is connected, isEmpty
 * treats null like an empty string, and toAppUrl turns a push target into a URL to load.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A push's target: an http(s) URL stays as it is, anything else is a route of the app,
     * "notifications" giving https://web.fitcoach.example/#/notifications.
     */
    public static String toAppUrl(String target) {
        // The scheme check ignores case, so an HTTPS target is returned unchanged; a target with
        // no scheme, or any other scheme such as mailto, is appended as an app route.
        String scheme = Uri.parse(target).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return target;
        }
        return "https://web.fitcoach.example/#/" + target;
    }
}
