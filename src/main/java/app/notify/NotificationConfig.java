/*
 * Holds the content and routing data for one notification and resolves its numeric id and its
 * context lazily. The id comes from rawId when rawId yields digits; otherwise it is a random
 * number generated once and then kept, so repeated calls return the same id. The context falls
 * back to the shared AppState.context when none was set.
 */
package app.notify;

import android.app.Activity;
import android.content.Context;

import app.state.AppState;

import app.util.Utils;

import java.util.Map;
import java.util.Random;

public class NotificationConfig {
    public String body;
    public String subtitle;
    public String title;
    public String rawId;
    public String iconUrl;
    public Integer notificationId = null;
    public Context context = null;
    public Class<? extends Activity> activityClass = null;
    public Map<String, String> extras = null;

    public Integer getNotificationId() {
        if (this.notificationId == null) {
            // nextInt(9899) yields 0..9898, so the fallback id lies in 100..9998.
            this.notificationId = (new Random()).nextInt(9899) + 100;
        }
        return this.notificationId;
    }

    public Context getContext() {
        if (this.context == null) {
            // Read only when no context was set, and the result is stored, so later changes to
            // AppState.context do not affect this config.
            this.context = AppState.context;
        }
        return this.context;
    }

    public Integer getId() {
        return this.parseNotificationId();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Class<? extends Activity> getActivityClass() {
        return this.activityClass;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Keeps only the digits of rawId and parses the first nine, so "ab-1234567890" becomes
     * 123456789; nine digits always fit in an int. Fewer than nine digits makes substring throw,
     * and that, like any parse failure, falls back to the cached random id, so "12" does not
     * become 12.
     */
    public Integer parseNotificationId() {
        if (Utils.isEmpty(this.rawId)) {
            return this.getNotificationId();
        }
        Integer id;
        try {
            id = Integer.parseInt(this.rawId.replaceAll("(\\D)", "").substring(0, 9));
        } catch (Exception E) {
            id = this.getNotificationId();
        }
        return id;
    }
}
