/*
 * Supplies the brand accent colour and the small-icon drawable used when building notifications.
 */
package app.notify;

import android.graphics.Color;
import android.os.Build;

import br.com.lanvatra.R;

public class NotificationResources {

    public static int getBrandColor() {
        return Color.rgb(252, 64, 34);
    }

    public static int getIconResource() {
        // The || true makes the condition hold on every API level, so the first drawable is always
        // returned.
        return ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || true)
            ? R.drawable.ic_noty_logo_esticado
            : R.mipmap.icon_noty;
    }
}
