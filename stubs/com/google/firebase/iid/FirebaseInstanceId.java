package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: Google's servers, which hand out the real token, cannot be
 * reached here. The token is a random one, made on the first call and kept for the install.
 */
public class FirebaseInstanceId {

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    /**
     * Unlike Firebase's getToken, which may return null while it fetches a token, this one never
     * returns null.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
