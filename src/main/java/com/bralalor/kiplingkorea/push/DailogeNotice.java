package com.bralalor.kiplingkorea.push;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.kiplingkorea.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DailogeNotice extends Activity {
    Button closeButton;
    TextView codeView;
    TextView dateView;
    int type = 2;
    String imageUrl = "www.store.example/images/appimage/pushimage.jpg";
    ImageView imageView = null;
    Button readMoreButton = null;
    TextView messageView = null;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gcm_dialog);
        this.dateView = (TextView) findViewById(R.id.date);
        this.codeView = (TextView) findViewById(R.id.code);
        this.messageView = (TextView) findViewById(R.id.msg);
        this.readMoreButton = (Button) findViewById(R.id.readmore);
        this.imageView = (ImageView) findViewById(R.id.ImageURL);
        SharedPreferences sharedPreferences = getSharedPreferences("BralaLor_Storage", 0);
        this.dateView.setText(sharedPreferences.getString("title", "Update Notice"));
        this.codeView.setText(sharedPreferences.getString("emotion", ":)"));
        this.messageView.setText(sharedPreferences.getString("message", "Hello,"));
        // Stored values are strings, so the type is parsed back; a missing key falls back to "2",
        // which hides the image.
        int noticeType = Integer.parseInt(sharedPreferences.getString("type", "2"));
        this.type = noticeType;
        if (noticeType == 2) {
            this.imageView.setVisibility(View.GONE);
        } else {
            this.imageView.setVisibility(View.VISIBLE);
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            ImageLoader.getInstance().init(configuration);
            ImageLoader.getInstance().loadImage("http://" + sharedPreferences.getString("ImageURL", this.imageUrl), new NoticeImageListener(this));
        }
        Linkify.addLinks(this.messageView, Linkify.ALL);
        if (sharedPreferences.getString("link", "").equalsIgnoreCase("http://")) {
            this.readMoreButton.setVisibility(View.GONE);
        } else {
            this.readMoreButton.setVisibility(View.VISIBLE);
            this.readMoreButton.setOnClickListener(new ReadMoreClickListener(this, sharedPreferences));
        }
        Button button = (Button) findViewById(R.id.close);
        this.closeButton = button;
        button.setOnClickListener(new CloseClickListener(this));
    }
}
