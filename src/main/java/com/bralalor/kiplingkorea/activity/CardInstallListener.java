/*
 * Dialog button handler that opens the link stored for one card code with a VIEW intent, so the
 * platform picks the app that takes it.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Hashtable;

class CardInstallListener implements DialogInterface.OnClickListener {
    final HomeActivity homeActivity;
    final Hashtable<String, String> links;
    final String code;

    CardInstallListener(HomeActivity homeActivity, Hashtable<String, String> links, String code, Hashtable<String, String> codes) {
        this.homeActivity = homeActivity;
        this.links = links;
        this.code = code;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The link is looked up at click time; for the card dialog in WebClientsTest this opens
        // the app's market page.
        this.homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.links.get(this.code))));
    }
}
