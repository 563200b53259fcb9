package com.bralalor.kiplingkorea.activity;

import android.content.DialogInterface;

class VpayDownloadClickListener implements DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    VpayDownloadClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.homeActivity.webView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
        // loadUrl only starts the load, and the activity begins finishing right after that request
        // is made.
        this.homeActivity.finish();
    }
}
