/*
 * Click handler that closes the DailogeNotice screen by finishing it, with no navigation
 * elsewhere.
 */
package com.bralalor.kiplingkorea.push;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DailogeNotice dailogeNotice;

    CloseClickListener(DailogeNotice dailogeNotice) {
        this.dailogeNotice = dailogeNotice;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dailogeNotice.finish();
    }
}
