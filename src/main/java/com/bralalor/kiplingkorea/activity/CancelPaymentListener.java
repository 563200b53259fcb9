/*
 * Dialog button handler that shows a short fixed toast and then finishes the HomeActivity it
 * holds, so pressing the button also closes that screen.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class CancelPaymentListener implements DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    CancelPaymentListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(this.homeActivity, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
        this.homeActivity.finish();
    }
}
