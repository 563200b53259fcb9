/*
 * Key handler for the activity's dialogs: back closes the dialog and is consumed, so it never
 * reaches the activity underneath.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final HomeActivity homeActivity;

    DialogKeyListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning false leaves every other key to the dialog's usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialogInterface.dismiss();
        return true;
    }
}
