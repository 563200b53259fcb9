/*
 * Background thread that calls the registration URL and, only if that succeeds, records the token,
 * the version number and a registered flag in BralaLor_Storage.
 */
package com.bralalor.kiplingkorea.push;

import android.content.Context;
import android.content.SharedPreferences;

class TokenRegisterThread extends Thread {
    final Context context;
    final String url;
    final String version;
    final String token;

    TokenRegisterThread(Context context, String url, String version, String token) {
        this.context = context;
        this.url = url;
        this.version = version;
        this.token = token;
    }

    @Override // java.lang.Thread
    public void run() {
        if (!new ServerRequest().isGetSuccessful(this.url)) {
            // On failure nothing is written, so is_registered keeps whatever value it had before.
            return;
        }
        // kept where HomeActivity and the settings read the registration
        SharedPreferences.Editor editor = this.context.getSharedPreferences("BralaLor_Storage", 0).edit();
        editor.putString("registration_id", this.token);
        editor.putInt("2.5a", Integer.parseInt(this.version));
        editor.putBoolean("is_registered", true);
        // commit writes synchronously, which blocks only this worker thread.
        editor.commit();
    }
}
