package com.bralalor.kiplingkorea.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.l2;
import android.support.v4.app.m2;
import android.support.v4.app.n2;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.activity.HomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class BralaLorFirebaseMessagingService extends FirebaseMessagingService {
    private static String CHANNEL_ID = "admin_channel";
    private NotificationManager channelManager;
    Intent notificationIntent;
    private NotificationManager notificationManager;
    SharedPreferences prefs;
    boolean silent = false;
    private int type = 0;
    private String title = "";
    private String message = "";
    int notificationId = 0;

    private void createNotificationChannel() {
        CharSequence string = getString(R.string.app_name);
        String string2 = getString(R.string.app_name);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(6).build();
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, string, 2);
        notificationChannel.setDescription(string2);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(0);
        notificationChannel.setLightColor(-65536);
        notificationChannel.enableVibration(true);
        notificationChannel.setSound(RingtoneManager.getDefaultUri(2), audioAttributes);
        notificationChannel.setImportance(3);
        NotificationManager notificationManager = this.channelManager;
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void registerToken(String token) {
        int versionCode = HomeActivity.getVersionCode(getApplicationContext());
        String url = "http://push.example/android/registerGCMwithVersion.php?email=&gcm_id=" + token + "&app_version=" + String.valueOf(versionCode) + "&app_type=KiplingKorea";
        Log.i("CheckData", url.toString());
        new TokenRegisterThread(this, url, String.valueOf(versionCode), token).start();
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.notificationIntent = new Intent(this, (Class<?>) HomeActivity.class);
        boolean enabled = HomeActivity.enabledFlag;
        this.notificationIntent.addFlags(67108864);
        PendingIntent.getActivity(this, 0, this.notificationIntent, 1073741824);
        this.notificationId = new Random().nextInt(60000);
        this.channelManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        this.prefs = getSharedPreferences("UPDATE_INSTANCE", 0);
        this.prefs.edit();
        new Intent(getApplicationContext(), (Class<?>) HomeActivity.class).addFlags(268435456);
        this.type = Integer.parseInt(remoteMessage.j().get("type"));
        this.title = remoteMessage.j().get("title").toString();
        this.message = remoteMessage.j().get("message").toString();
        remoteMessage.j().get("link").toString();
        new Intent(getApplicationContext(), (Class<?>) DailogeNotice.class);
        getApplicationContext();
        SharedPreferences.Editor editor = getSharedPreferences("BralaLor_Storage", 0).edit();
        editor.putString("type", remoteMessage.j().get("type"));
        editor.putString("title", remoteMessage.j().get("title"));
        editor.putString("emotion", remoteMessage.j().get("emotion"));
        editor.putString("message", remoteMessage.j().get("message"));
        editor.putString("link", remoteMessage.j().get("link"));
        editor.putString("PushLink", remoteMessage.j().get("link"));
        editor.putString("ImageURL", remoteMessage.j().get("ImageURL"));
        editor.commit();
        int messageType = Integer.parseInt(remoteMessage.j().get("type"));
        if (messageType == 2) {
            this.type = Integer.parseInt(remoteMessage.j().get("type"));
            this.title = remoteMessage.j().get("title").toString();
            this.message = remoteMessage.j().get("message").toString();
            remoteMessage.j().get("link").toString();
            new Intent(getApplicationContext(), (Class<?>) DailogeNotice.class);
        } else if (messageType != 4) {
            if (messageType != 5) {
                if (messageType == 6) {
                    this.type = Integer.parseInt(remoteMessage.j().get("type"));
                    this.title = remoteMessage.j().get("title").toString();
                    this.message = remoteMessage.j().get("message").toString();
                    remoteMessage.j().get("link").toString();
                    String imageLink = "http://" + remoteMessage.j().get("ImageURL").toString();
                }
            } else {
                new Intent(getApplicationContext(), (Class<?>) HomeActivity.class);
            }
        } else {
            this.silent = true;
        }
        if (!this.silent) {
            if (this.type == 2) {
                showNotification(this.title, this.message);
            }
            if (this.type == 6) {
                Bitmap bitmap = downloadBitmap(remoteMessage.j().get("ImageURL"));
                Intent intent2 = new Intent(this, (Class<?>) LikeService.class);
                intent2.putExtra("notificationId", this.notificationId);
                intent2.putExtra("imageUrl", remoteMessage.j().get("ImageURL"));
                PendingIntent.getService(this, this.notificationId + 1, intent2, 1073741824);
                showBigPictureNotification(this.title, this.message, bitmap);
            }
        }
    }

    void showNotification(String title, String message) {
        PendingIntent pushIntent = PendingIntent.getActivity(this, 0, this.notificationIntent, 1073741824);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        n2 builder = new n2(this, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        builder.d(R.drawable.ic_notification);
        builder.b(title);
        m2 textStyle = new m2();
        textStyle.a(message);
        builder.a(textStyle);
        builder.a(true);
        builder.a(RingtoneManager.getDefaultUri(2));
        builder.a((CharSequence) title.concat(message));
        builder.a(pushIntent);
        builder.b(-1);
        this.notificationManager.notify(this.notificationId, builder.a());
    }

    void showBigPictureNotification(String title, String message, Bitmap bitmap) {
        PendingIntent pushIntent = PendingIntent.getActivity(this, 0, this.notificationIntent, 1073741824);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        n2 builder = new n2(this, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        builder.d(R.drawable.ic_notification);
        builder.c(title);
        builder.b(title);
        builder.a((CharSequence) title.concat(message));
        builder.a(new l2());
        builder.a(RingtoneManager.getDefaultUri(2));
        builder.a(true);
        builder.a(pushIntent);
        l2 pictureStyle = new l2();
        pictureStyle.a(title);
        pictureStyle.b(message);
        pictureStyle.b(bitmap);
        builder.a(pictureStyle);
        builder.b(-1);
        this.notificationManager.notify(this.notificationId, builder.a());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void b(String token) {
        Log.d("FirebaseMsgService", "Refreshed token: " + token);
        SharedPreferences.Editor editor = getSharedPreferences("BralaLor_Storage", 0).edit();
        editor.putString("regId", token);
        editor.apply();
        registerToken(token);
    }

    public Bitmap downloadBitmap(String address) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://" + address).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            return BitmapFactory.decodeStream(httpURLConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
