/*
 * Exercises the push-messaging service and the notice screen under Robolectric, with a
 * MockWebServer as the JVM's http proxy so that requests to the push server and image downloads
 * land in the test. Token tests call onNewToken, check the registration GET, then join
 * TokenRegisterThread before reading what it stored. Message tests build a data message with
 * message and receive, then inspect posted notifications, storage and started activities through
 * Robolectric shadows. Notice tests seed storage with a kept push and open DailogeNotice, which
 * shows the push and may download its picture.
 */
package com.bralalor.kiplingkorea.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();

    @Before
    public void pointHttpAtServer() throws Exception {
        server.start();
        // the push server's own http: URL reaches this server through the JVM's proxy settings
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // Only the http proxy properties are set by this class, so only those are cleared.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    SharedPreferences storage() {
        return app.getSharedPreferences("BralaLor_Storage", Context.MODE_PRIVATE);
    }

    /**
     * Thread.getAllStackTraces holds only live threads, so each running thread of the given class
     * is awaited for up to 10 seconds, and the loop returns at once when none is running;
     * PreferenceActivityTest also uses this for LoginThread.
     */
    static void joinThreads(Class<? extends Thread> type) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread)) {
                thread.join(10000);
            }
        }
    }

    /**
     * Title, emotion and message text are fixed; only type, link and image URL vary between tests.
     */
    static RemoteMessage message(String type, String link, String imageUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "세일");
        data.put("emotion", ":D");
        data.put("message", "오늘만 50%");
        data.put("link", link);
        data.put("ImageURL", imageUrl);
        return new RemoteMessage.Builder("push@example").setData(data).build();
    }

    BralaLorFirebaseMessagingService receive(String type, String link, String imageUrl) {
        // setupService runs the service's onCreate before the message is delivered.
        BralaLorFirebaseMessagingService service = Robolectric.setupService(BralaLorFirebaseMessagingService.class);
        service.onMessageReceived(message(type, link, imageUrl));
        return service;
    }

    /**
     * Returns every notification posted so far, read through the NotificationManager shadow.
     */
    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenIsRegisteredWhenServerSaysSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"SUCCESS\"}"));
        Robolectric.setupService(BralaLorFirebaseMessagingService.class).onNewToken("tok1");
        // regId is checked before the join, so onNewToken stores it itself; the other keys are
        // only checked after the registering thread has ended.
        assertEquals("tok1", storage().getString("regId", null));
        assertEquals("GET http://push.example/android/registerGCMwithVersion.php?email=&gcm_id=tok1&app_version=1&app_type=KiplingKorea HTTP/1.1",
                server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
        joinThreads(TokenRegisterThread.class);

        assertEquals("tok1", storage().getString("registration_id", null));
        // The stored value equals the app's version code as HomeActivity reports it.
        assertEquals(HomeActivity.getVersionCode(app), storage().getInt("2.5a", -1));
        assertTrue(storage().getBoolean("is_registered", false));
    }

    @Test
    public void failedRegistrationKeepsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"FAIL\"}"));
        Robolectric.setupService(BralaLorFirebaseMessagingService.class).onNewToken("tok2");
        // takeRequest returns null on timeout, so this proves the request was sent before the
        // thread is joined.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        joinThreads(TokenRegisterThread.class);

        // With a FAIL status, neither the registration id nor the registered flag is kept.
        assertFalse(storage().contains("registration_id"));
        assertFalse(storage().getBoolean("is_registered", false));
    }

    @Test
    public void noticeMessagePostsNotificationAndOpensNoticeScreen() {
        // Type 2 with an empty image URL takes the text-only path.
        receive("2", "www.shop.example/event", "");
        assertEquals("www.shop.example/event", storage().getString("PushLink", null));

        Notification notification = notifications().get(0);
        // The message text appears as big text, so this notification uses the expanded text style.
        assertEquals("오늘만 50%", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());

        // The notice screen is started directly from the service, which needs
        // FLAG_ACTIVITY_NEW_TASK because a service has no task of its own.
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(DailogeNotice.class.getName(), notice.getComponent().getClassName());
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void silentMessagePostsNothingAndLaterNoticesShow() {
        // Type 4 posts no notification but still keeps the message type in storage.
        BralaLorFirebaseMessagingService service = receive("4", "www.shop.example/event", "");
        assertTrue(notifications().isEmpty());
        assertEquals("4", storage().getString("type", null));

        // A later type-2 message on the same service posts normally, so a silent message does not
        // block later notices.
        service.onMessageReceived(message("2", "www.shop.example/event", ""));
        assertEquals(1, notifications().size());
    }

    @Test
    public void pictureMessagePostsItsDownloadedPicture() throws Exception {
        // A real PNG is served so that bitmap decoding succeeds and the picture extra is set.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_notification.png").toPath());
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        // The image URL is given as host, port and path with no scheme, and it still reaches the
        // server, whose log shows the path below.
        receive("6", "www.shop.example/event", server.getHostName() + ":" + server.getPort() + "/push.png");

        assertEquals("/push.png", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        Notification notification = notifications().get(0);
        // In the picture style, the message text becomes the summary text.
        assertEquals("오늘만 50%", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Checks that the manifest declares LikeService so it can be resolved.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, LikeService.class), 0));
    }

    @Test
    public void noticeScreenShowsKeptPushWithItsPicture() throws Exception {
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_notification.png").toPath());
        // the loader reads the picture twice: once for its size, once to decode it
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        // A link that is only the scheme hides read-more, as the check below shows.
        storage().edit().putString("type", "6").putString("title", "세일").putString("emotion", ":D")
                .putString("message", "오늘만 50%").putString("link", "http://")
                .putString("ImageURL", server.getHostName() + ":" + server.getPort() + "/notice.png").commit();
        DailogeNotice notice = Robolectric.setupActivity(DailogeNotice.class);
        // The title is shown in R.id.date and the emotion in R.id.code.
        assertEquals("세일", ((TextView) notice.findViewById(R.id.date)).getText().toString());
        assertEquals(":D", ((TextView) notice.findViewById(R.id.code)).getText().toString());
        assertEquals("오늘만 50%", ((TextView) notice.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.readmore).getVisibility());

        assertEquals("/notice.png", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        ImageView image = notice.findViewById(R.id.ImageURL);
        // The picture loads off the main thread and is then posted back to it, so this polls up to
        // 100 times with 50 ms sleeps (about 5 seconds), running the looper each time.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        // The close button finishes the screen.
        notice.findViewById(R.id.close).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void readMoreOpensTheLinkInTheApp() {
        // Type 2 with a full https link shows read-more.
        storage().edit().putString("type", "2").putString("link", "https://www.shop.example/event").commit();
        DailogeNotice notice = Robolectric.setupActivity(DailogeNotice.class);
        Button readMore = notice.findViewById(R.id.readmore);
        assertEquals(View.VISIBLE, readMore.getVisibility());
        readMore.performClick();

        // Read-more opens HomeActivity, passing the link as the link extra.
        Intent home = shadowOf(notice).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://www.shop.example/event", home.getStringExtra("link"));
    }
}
