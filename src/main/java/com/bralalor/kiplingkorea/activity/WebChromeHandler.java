/*
 * Chrome client for the home WebView. It mirrors load progress into the activity's progress bar
 * and answers a page's file input with a chooser that offers a file picker beside a camera
 * capture. It stores the page's callback and the camera output URI on the activity; the chosen
 * result comes back through the activity's result for request code 2888.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

class WebChromeHandler extends WebChromeClient {
    final HomeActivity homeActivity;

    WebChromeHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView view, int progress) {
        // Only the first bar receives the number; WebViewHandler only shows and hides both bars.
        this.homeActivity.progressBar.setProgress(progress);
    }

    // a page's file input: pick a file, or take a photo; onActivityResult hands the choice on
    @Override // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        this.homeActivity.filePathCallback = callback;
        // The current time in the file name gives each chooser a new file, so an earlier photo is
        // not overwritten.
        File photo = new File(this.homeActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "photo_" + System.currentTimeMillis() + ".jpg");
        // A FileProvider content URI lets the camera app write the file; WebClientsTest checks
        // that its scheme is content.
        this.homeActivity.cameraImageUri = FileProvider.getUriForFile(this.homeActivity,
                this.homeActivity.getPackageName() + ".fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, this.homeActivity.cameraImageUri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent file = new Intent(Intent.ACTION_GET_CONTENT);
        file.addCategory(Intent.CATEGORY_OPENABLE);
        file.setType("*/*");
        Intent chooser = Intent.createChooser(file, null);
        // The camera intent is offered as an extra choice alongside the file picker in one
        // chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        this.homeActivity.startActivityForResult(chooser, 2888);
        return true;
    }
}
