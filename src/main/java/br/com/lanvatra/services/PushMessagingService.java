/*
 * Firebase delivers each push to onMessageReceived, which passes the message's data map, with this
 * service as the Context, to the shared AppState.helper for display.
 */
package br.com.lanvatra.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.state.AppState;

public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The message's data (title, message, icon, not_id, target_url) become a notification.
        AppState.helper.showNotification(this, message.getData());
    }
}
