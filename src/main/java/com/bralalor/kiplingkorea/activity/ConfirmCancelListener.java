/*
 * Click handler for the confirm dialog's cancel button: it only dismisses the activity's shared
 * dialog, leaving the activity running.
 */
package com.bralalor.kiplingkorea.activity;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
    final HomeActivity homeActivity;

    ConfirmCancelListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.homeActivity.dialog.dismiss();
    }
}
