/*
 * Sets up Firebase once per process, before any activity starts.
 */
package com.bralalor.kiplingkorea;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class AndroidWebsiteApplication extends Application {
    /**
     * Static, so every component in the process shares it; it starts false on each process start.
     */
    public static boolean rotationEnabled = false;

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // the Firebase project's settings are the google_app_id, google_api_key, project_id
        // and gcm_defaultSenderId strings
        FirebaseApp.initializeApp(this);
    }
}
