/*
 * Click handler for the notice's read-more button: it opens HomeActivity on the link saved with
 * the notice, then closes the notice.
 */
package com.bralalor.kiplingkorea.push;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.bralalor.kiplingkorea.activity.HomeActivity;

class ReadMoreClickListener implements View.OnClickListener {
    final DailogeNotice dailogeNotice;
    final SharedPreferences sharedPreferences;

    ReadMoreClickListener(DailogeNotice dailogeNotice, SharedPreferences sharedPreferences) {
        this.dailogeNotice = dailogeNotice;
        this.sharedPreferences = sharedPreferences;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.dailogeNotice, HomeActivity.class);
        // Without a saved link, an empty string is sent; HomeActivityTest shows a link extra is
        // loaded as the start page.
        intent.putExtra("link", this.sharedPreferences.getString("link", ""));
        this.dailogeNotice.startActivity(intent);
        this.dailogeNotice.finish();
    }
}
