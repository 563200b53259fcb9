/*
 * Shows the splash layout, then sends an empty message with value 1 to a SplashHandler after two
 * seconds; StartTest shows HomeActivity starts after that.
 */
package com.bralalor.kiplingkorea.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bralalor.kiplingkorea.R;

public class SplashActivity extends Activity {
    Context context;
    Handler handler;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splash);
        this.context = this;
        this.handler = new SplashHandler(this);
        this.handler.sendEmptyMessageDelayed(1, 2000);
    }
}
