package com.bralalor.kiplingkorea.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.activity.HomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class BralaLorFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The channel and every notification builder use this id. On API 26 and later, a notification
     * is shown only if its channel id has been registered.
     */
    private static String CHANNEL_ID = "admin_channel";
    /**
     * channelManager is set only in onMessageReceived, and createNotificationChannel registers
     * nothing while it is null.
     */
    private NotificationManager channelManager;
    Intent notificationIntent;
    private NotificationManager notificationManager;
    SharedPreferences prefs;
    boolean silent = false;
    private int type = 0;
    private String title = "";
    private String message = "";
    /**
     * A new random value is drawn for each message, so two messages rarely share an id and one
     * notification seldom replaces another.
     */
    int notificationId = 0;

    /**
     * Builds the channel with the app name as both name and description, plus lights, vibration
     * and the default notification sound. The importance given to the constructor is raised to
     * default before registration. NotificationChannel exists only on API 26 and later, so every
     * caller checks the SDK level first. Registering an existing id again does not create a second
     * channel, which is why callers can call this for every message.
     */
    private void createNotificationChannel() {
        CharSequence string = getString(R.string.app_name);
        String string2 = getString(R.string.app_name);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, string, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(string2);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = this.channelManager;
        // If no message has arrived yet, this field is still null and the channel is not
        // registered.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Builds a GET URL with the token, the version code from HomeActivity.getVersionCode and a
     * fixed app type, then logs it. It then starts a TokenRegisterThread with that URL, the
     * version and the token. For version code 12, the query contains app_version=12.
     */
    private void registerToken(String token) {
        int versionCode = HomeActivity.getVersionCode(getApplicationContext());
        String url = "http://push.example/android/registerGCMwithVersion.php?email=&gcm_id=" + token + "&app_version=" + String.valueOf(versionCode) + "&app_type=KiplingKorea";
        Log.i("CheckData", url.toString());
        new TokenRegisterThread(this, url, String.valueOf(versionCode), token).start();
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.notificationIntent = new Intent(this, HomeActivity.class);
        boolean enabled = HomeActivity.enabledFlag;
        this.notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent.getActivity(this, 0, this.notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        // nextInt(60000) gives a value from 0 to 59999; the type 6 path also uses notificationId +
        // 1 as a request code.
        this.notificationId = new Random().nextInt(60000);
        this.channelManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        this.prefs = getSharedPreferences("UPDATE_INSTANCE", 0);
        this.prefs.edit();
        new Intent(getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // type, title, message and link are required. A missing text key throws
        // NullPointerException on toString, and a missing or non-numeric type throws
        // NumberFormatException. Both happen before anything is stored.
        this.type = Integer.parseInt(remoteMessage.getData().get("type"));
        this.title = remoteMessage.getData().get("title").toString();
        this.message = remoteMessage.getData().get("message").toString();
        remoteMessage.getData().get("link").toString();
        new Intent(getApplicationContext(), DailogeNotice.class);
        getApplicationContext();
        SharedPreferences.Editor editor = getSharedPreferences("BralaLor_Storage", 0).edit();
        editor.putString("type", remoteMessage.getData().get("type"));
        editor.putString("title", remoteMessage.getData().get("title"));
        editor.putString("emotion", remoteMessage.getData().get("emotion"));
        editor.putString("message", remoteMessage.getData().get("message"));
        editor.putString("link", remoteMessage.getData().get("link"));
        editor.putString("PushLink", remoteMessage.getData().get("link"));
        editor.putString("ImageURL", remoteMessage.getData().get("ImageURL"));
        // commit() writes synchronously, so DailogeNotice, started below, reads this message's
        // values. Keys missing from the payload, such as emotion or ImageURL, are stored as null.
        // link is saved under both link and PushLink.
        editor.commit();
        // Routing: 2 opens the notice screen, 4 marks the message silent, and 6 needs ImageURL.
        // Any other value shows nothing.
        int messageType = Integer.parseInt(remoteMessage.getData().get("type"));
        this.silent = false;
        if (messageType == 2) {
            this.type = Integer.parseInt(remoteMessage.getData().get("type"));
            this.title = remoteMessage.getData().get("title").toString();
            this.message = remoteMessage.getData().get("message").toString();
            remoteMessage.getData().get("link").toString();
            // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts this
            // screen.
            startActivity(new Intent(getApplicationContext(), DailogeNotice.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (messageType != 4) {
            if (messageType != 5) {
                if (messageType == 6) {
                    this.type = Integer.parseInt(remoteMessage.getData().get("type"));
                    this.title = remoteMessage.getData().get("title").toString();
                    this.message = remoteMessage.getData().get("message").toString();
                    remoteMessage.getData().get("link").toString();
                    String imageLink = "http://" + remoteMessage.getData().get("ImageURL").toString();
                }
            } else {
                new Intent(getApplicationContext(), HomeActivity.class);
            }
        } else {
            this.silent = true;
        }
        // this.type comes from the same key as messageType, so a payload type of "2" gives both
        // the notice screen and a notification. A type of "6" gives only the picture notification.
        if (!this.silent) {
            if (this.type == 2) {
                showNotification(this.title, this.message);
            }
            if (this.type == 6) {
                // The image is downloaded before the notification is built, so this method waits
                // for it. Any failure yields null, and that null is passed to the picture style.
                Bitmap bitmap = downloadBitmap(remoteMessage.getData().get("ImageURL"));
                Intent intent2 = new Intent(this, LikeService.class);
                intent2.putExtra("notificationId", this.notificationId);
                intent2.putExtra("imageUrl", remoteMessage.getData().get("ImageURL"));
                PendingIntent.getService(this, this.notificationId + 1, intent2, PendingIntent.FLAG_ONE_SHOT);
                showBigPictureNotification(this.title, this.message, bitmap);
            }
        }
    }

    /**
     * Posts a notification whose expanded view shows the full message through BigTextStyle.
     * Tapping it opens HomeActivity through notificationIntent, and auto-cancel removes it. The
     * ticker joins title and message with no separator: "Sale" and "Today" become "SaleToday".
     */
    void showNotification(String title, String message) {
        PendingIntent pushIntent = PendingIntent.getActivity(this, 0, this.notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // The channel is registered here as well, but that still depends on onMessageReceived
        // having set channelManager.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(message);
        builder.setStyle(textStyle);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setTicker(title.concat(message));
        builder.setContentIntent(pushIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        this.notificationManager.notify(this.notificationId, builder.build());
    }

    /**
     * Like showNotification, but the collapsed view uses the title as both title and text. The
     * expanded view shows the bitmap, with the title and the message as its summary.
     */
    void showBigPictureNotification(String title, String message, Bitmap bitmap) {
        PendingIntent pushIntent = PendingIntent.getActivity(this, 0, this.notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentText(title);
        builder.setContentTitle(title);
        builder.setTicker(title.concat(message));
        builder.setStyle(new NotificationCompat.BigPictureStyle());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true);
        builder.setContentIntent(pushIntent);
        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
        pictureStyle.setBigContentTitle(title);
        pictureStyle.setSummaryText(message);
        pictureStyle.bigPicture(bitmap);
        // A builder keeps only the last style it is given, so this configured style replaces the
        // empty one set earlier.
        builder.setStyle(pictureStyle);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        this.notificationManager.notify(this.notificationId, builder.build());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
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
            try (InputStream inputStream = httpURLConnection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
