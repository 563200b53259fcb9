/*
 * Dialog button handler that only dismisses the dialog it belongs to, leaving the settings screen
 * as it was.
 */
package com.bralalor.kiplingkorea.push;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final PreferenceActivity preferenceActivity;

    DialogOkListener(PreferenceActivity preferenceActivity) {
        this.preferenceActivity = preferenceActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
