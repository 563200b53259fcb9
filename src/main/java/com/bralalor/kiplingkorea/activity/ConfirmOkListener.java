/*
 * Click handler for the confirm dialog's OK button. It always closes the activity's shared dialog,
 * and the flag given at construction decides whether the activity finishes too.
 */
package com.bralalor.kiplingkorea.activity;

import android.view.View;

class ConfirmOkListener implements View.OnClickListener {
    final HomeActivity homeActivity;
    final boolean cancelFlag;

    ConfirmOkListener(HomeActivity homeActivity, boolean cancelFlag) {
        this.homeActivity = homeActivity;
        this.cancelFlag = cancelFlag;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.homeActivity.dialog.dismiss();
        // a message with one OK button only closes; the exit question ends the app
        if (!this.cancelFlag) {
            this.homeActivity.finish();
        }
    }
}
