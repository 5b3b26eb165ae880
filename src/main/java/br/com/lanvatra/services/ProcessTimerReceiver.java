/*
 * Broadcast receiver that passes the intent's "intensity" long-array extra to VibrationManager to
 * show a timeout notification.
 */
package br.com.lanvatra.services;

import android.content.BroadcastReceiver;
import android.content.Intent;

import app.notify.VibrationManager;

public class ProcessTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, Intent intent) {
        new VibrationManager(context).showTimeoutNotification(intent.getLongArrayExtra("intensity"));
    }
}
