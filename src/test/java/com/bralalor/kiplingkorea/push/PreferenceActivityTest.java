/*
 * Drives the settings screen under Robolectric with a MockWebServer acting as the JVM's http and
 * https proxy, so the screen's real network calls land in the test. Each test starts the server
 * and seeds shared storage with a member id, password and registration id. Teardown clears every
 * proxy and trust-store property a test may have set before shutting the server down. Login tests
 * queue a tunnelled https answer with serveShopOverHttps, press a button with clickButton, then
 * wait for the login thread and read the resulting dialog with loginAnswer.
 */
package com.bralalor.kiplingkorea.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;

import com.bralalor.kiplingkorea.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {
    /**
     * JUnit makes a new instance for each test, so queued responses and recorded requests never
     * carry over from one test to the next.
     */
    final MockWebServer server = new MockWebServer();

    @Before
    public void pointHttpAtServer() throws Exception {
        // The server must be started before getHostName and getPort are read below, because the
        // port is only bound on start.
        server.start();
        // Both schemes point at the server, so plain requests arrive as absolute-URI requests and
        // https requests arrive as CONNECT tunnels.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        // commit writes synchronously, so the values are in storage before any activity in the
        // test is created and reads them.
        storage().edit().putString("MemberID", "kim").putString("MemberPW", "pw1")
                .putString("registration_id", "reg1").commit();
    }

    @After
    public void stopServer() throws Exception {
        // The trust-store properties are cleared as well, because serveShopOverHttps sets them and
        // leaving them would make later tests in the same JVM use that throwaway certificate file.
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    /**
     * This is the preferences file that the settings screen reads and writes, so tests both seed
     * it and check results through this.
     */
    static SharedPreferences storage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BralaLor_Storage", Context.MODE_PRIVATE);
    }

    // the shop's https login reaches this server as its proxy, with a certificate that the JVM trusts here
    void serveShopOverHttps(String status) throws Exception {
        // A fresh self-signed certificate is made on each call, naming the shop host so hostname
        // checks on the tunnelled connection pass.
        HeldCertificate shop = new HeldCertificate.Builder().addSubjectAlternativeName("www.shop.example").build();
        // The argument true makes the server a tunnel proxy: it first answers CONNECT in plain
        // text and only afterwards starts TLS.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(shop).build().sslSocketFactory(), true);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty in-memory store, which must happen before an entry
        // can be added.
        trusted.load(null, null);
        trusted.setCertificateEntry("shop", shop.certificate());
        // The store goes to a temp file because the javax.net.ssl.trustStore property takes a
        // path, not a KeyStore object.
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "test".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        // The queue order matters: the first answer replies to CONNECT and then upgrades the
        // socket to TLS, and the second answers the login POST inside the tunnel with a JSON
        // status such as SUCCESS or FAIL.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(new MockResponse().setBody("{\"status\":\"" + status + "\"}"));
    }

    /**
     * Builds the row view of the custom preference that holds the login and logout buttons, then
     * clicks the button with the given id inside it.
     */
    static void clickButton(PreferenceActivity settings, int id) {
        View buttons = settings.findPreference("login_buttons").getView(null, settings.getListView());
        buttons.findViewById(id).performClick();
    }

    /**
     * Waits for every LoginThread to end, then runs the main looper so that posted UI work, such
     * as hiding the progress dialog and showing the result dialog, happens before the checks.
     */
    static String loginAnswer(PreferenceActivity settings) throws InterruptedException {
        PushTest.joinThreads(LoginThread.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.loginDialog.isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void screenShowsTheMemberAndKeepsEdits() {
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        EditTextPreference id = (EditTextPreference) settings.findPreference("MemberID");
        EditTextPreference pw = (EditTextPreference) settings.findPreference("MemberPW");
        // The stored password is never shown; the summary is asterisks instead.
        assertEquals("kim", id.getSummary());
        assertEquals("******", pw.getSummary());

        // Calling the listeners directly checks that they accept the value by returning true and
        // that they write it to storage and update the summary themselves.
        assertTrue(id.getOnPreferenceChangeListener().onPreferenceChange(id, "lee"));
        assertTrue(pw.getOnPreferenceChangeListener().onPreferenceChange(pw, "pw2"));
        assertEquals("lee", storage().getString("MemberID", null));
        assertEquals("pw2", storage().getString("MemberPW", null));
        assertEquals("lee", id.getSummary());
    }

    @Test
    public void loginKeepsSuccessForHome() throws Exception {
        serveShopOverHttps("SUCCESS");
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        clickButton(settings, R.id.login_button);

        // The first request sets up the tunnel to port 443 of the shop host; the second is the
        // login POST, carrying the seeded id, password and registration id plus the app name, all
        // form-encoded.
        assertEquals("CONNECT www.shop.example:443 HTTP/1.1", server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
        RecordedRequest login = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /APPs-ext/login_chk.asp HTTP/1.1", login.getRequestLine());
        assertEquals("MemberID=kim&MemberPW=pw1&gcm_id=reg1&appname=KiplingKorea", login.getBody().readUtf8());
        assertEquals("로그인 되었습니다.", loginAnswer(settings));
        // A successful login sets both flags.
        assertTrue(storage().getBoolean("AutoLoginSuccess", false));
        assertTrue(storage().getBoolean("IsOutSettings", false));
    }

    @Test
    public void refusedLoginKeepsNoSuccess() throws Exception {
        serveShopOverHttps("FAIL");
        // The flag is preset to true, so the check below proves that a refused login clears it
        // rather than merely never setting it.
        storage().edit().putBoolean("AutoLoginSuccess", true).commit();
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        clickButton(settings, R.id.login_button);

        // Only the prefix is compared, since the failure message goes on with further text.
        assertTrue(loginAnswer(settings).startsWith("로그인에 실패했습니다."));
        assertFalse(storage().getBoolean("AutoLoginSuccess", true));
        assertFalse(storage().getBoolean("IsOutSettings", false));
    }

    @Test
    public void logoutClearsTheMember() {
        // Preset to true so the check below shows that logout clears it.
        storage().edit().putBoolean("AutoLoginSuccess", true).commit();
        PreferenceActivity settings = Robolectric.setupActivity(PreferenceActivity.class);
        clickButton(settings, R.id.logout_button);

        // Logout leaves empty strings instead of removing the keys; a removed key would return the
        // null default and fail these checks.
        assertEquals("", storage().getString("MemberID", null));
        assertEquals("", storage().getString("MemberPW", null));
        assertFalse(storage().getBoolean("AutoLoginSuccess", true));
        assertTrue(storage().getBoolean("IsOutSettings", false));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("로그아웃 되었습니다.", shadowOf(message).getMessage().toString());
        // Pressing the positive button must dismiss the message once the looper has run.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(message.isShowing());
    }

    @Test
    public void leavingSendsThePushChoice() throws Exception {
        // Two answers are queued because the push choice is sent once for each stop, and this test
        // stops the activity twice.
        server.enqueue(new MockResponse().setBody("{\"status\":\"SUCCESS\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"SUCCESS\"}"));
        // A controller is used instead of setupActivity so the lifecycle can be driven through
        // pause and stop more than once.
        ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
        ((CheckBoxPreference) controller.get().findPreference("pushok")).setChecked(true);
        controller.pause().stop();
        // A checked box sends cat=1 and an unchecked one sends an empty cat; gcm_id is the seeded
        // registration id and email is empty.
        assertEquals("GET http://push.example/android/setCategories.php?email=&cat=1&gcm_id=reg1&app_type=KiplingKorea HTTP/1.1",
                server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());

        ((CheckBoxPreference) controller.get().findPreference("pushok")).setChecked(false);
        // restart and resume bring the stopped activity back so it can be paused and stopped a
        // second time.
        controller.restart().resume().pause().stop();
        assertEquals("GET http://push.example/android/setCategories.php?email=&cat=&gcm_id=reg1&app_type=KiplingKorea HTTP/1.1",
                server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
    }
}
