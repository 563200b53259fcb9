/*
 * A started-only service: onBind returns null, so clients cannot bind.
 */
package com.bralalor.kiplingkorea.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }
}
