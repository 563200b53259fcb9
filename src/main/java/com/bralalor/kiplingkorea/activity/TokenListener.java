/*
 * Firebase success callback that saves the instance ID token under regId in the private
 * BralaLor_Storage preferences.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

class TokenListener implements OnSuccessListener<InstanceIdResult> {
    final HomeActivity homeActivity;

    TokenListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(InstanceIdResult instanceIdResult) {
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // callback does not wait on storage.
        this.homeActivity.getSharedPreferences("BralaLor_Storage", Context.MODE_PRIVATE).edit()
                .putString("regId", instanceIdResult.getToken()).apply();
    }
}
