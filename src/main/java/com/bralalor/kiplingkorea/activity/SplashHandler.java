/*
 * Leaves the splash screen when a message arrives: it starts the home screen and finishes the
 * splash activity.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity splashActivity;

    SplashHandler(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Clears other queued messages with what 1 so the home screen is not launched twice.
        this.splashActivity.handler.removeMessages(1);
        this.splashActivity.startActivity(new Intent(this.splashActivity.context, HomeActivity.class));
        // Finishing removes the splash from the back stack.
        this.splashActivity.finish();
    }
}
