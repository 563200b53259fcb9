/*
 * Background thread that sends one request to the given URL through ServerRequest and discards its
 * outcome, keeping the network call off the main thread.
 */
package com.bralalor.kiplingkorea.push;

class CategoryUpdateThread extends Thread {
    final PreferenceActivity preferenceActivity;
    final String url;

    CategoryUpdateThread(PreferenceActivity preferenceActivity, String url) {
        this.preferenceActivity = preferenceActivity;
        this.url = url;
    }

    @Override // java.lang.Thread
    public void run() {
        new ServerRequest().checkRequestSuccess(this.url);
    }
}
