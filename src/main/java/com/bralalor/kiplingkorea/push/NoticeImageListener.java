/*
 * Image loader callback that puts the finished bitmap into the notice screen's image view; other
 * loading events keep the library's empty defaults.
 */
package com.bralalor.kiplingkorea.push;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class NoticeImageListener extends SimpleImageLoadingListener {
    final DailogeNotice dailogeNotice;

    NoticeImageListener(DailogeNotice dailogeNotice) {
        this.dailogeNotice = dailogeNotice;
    }

    @Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.dailogeNotice.imageView.setImageBitmap(loadedImage);
    }
}
