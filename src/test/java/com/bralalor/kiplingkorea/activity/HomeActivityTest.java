/*
 * Robolectric tests that drive HomeActivity through its start paths and controls: bottom bar and
 * arrows, drawer menu, exit dialog, offline message, the start URL chosen from intent extras, app
 * links and stored login state, the Firebase token save, and recreation. Each test builds a fresh
 * activity with setup and reads the page from the shadow WebView's last loaded URL. The helpers
 * write the same private preferences file the app reads, so a test stores its state before
 * starting the activity.
 */
package com.bralalor.kiplingkorea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.push.PreferenceActivity;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The page every start falls back to when no other link applies; login queries are appended to
     * it.
     */
    static final String AUTO_LOGIN = "https://www.shop.example/APPs-ext/autoLogin.asp";
    static final String CART = "https://www.shop.example/order/cart.asp";

    /**
     * The same private file HomeActivity, TokenListener and the login code use, so edits here are
     * what the activity reads when it is created.
     */
    static SharedPreferences storage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BralaLor_Storage", Context.MODE_PRIVATE);
    }

    static HomeActivity start(Intent intent) {
        // setup runs create, start, resume and visible, so the first page load has already been
        // requested.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static String lastUrl(HomeActivity home) {
        return shadowOf(home.webView).getLastLoadedUrl();
    }

    /**
     * Returns the resource id the arrow's current drawable came from, which tells the on icon from
     * the off icon.
     */
    static int imageOf(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // the WebView's stand-in keeps no history: enter the page it was asked for, and finish it
    static void loaded(HomeActivity home) {
        shadowOf(home.webView).pushEntryToHistory(lastUrl(home));
        shadowOf(home.webView).getWebViewClient().onPageFinished(home.webView, lastUrl(home));
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
    }

    // an animated drawer moves only while it is drawn: step its scroller along the clock
    static DrawerLayout settle(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Sixty 20 ms steps give 1.2 seconds of clock, enough for the drawer to finish moving in
        // these tests.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer;
    }

    @Test
    public void bottomBarMovesThroughHistoryAndOpensPages() {
        HomeActivity home = start(null);
        // After each load, loaded puts the page into history and lets onPageFinished refresh the
        // arrows.
        loaded(home);
        click(home, R.id.bottom_cart_view);
        assertEquals(CART, lastUrl(home));
        loaded(home);
        assertEquals(R.drawable.ic_left_on, imageOf(home, R.id.arrow_left_imageview));
        assertEquals(R.drawable.ic_right_off, imageOf(home, R.id.arrow_right_imageview));

        // Going back leaves a page ahead, so the left arrow turns off and the right arrow on.
        click(home, R.id.arrow_left_view);
        assertEquals(AUTO_LOGIN, home.webView.getUrl());
        assertEquals(R.drawable.ic_left_off, imageOf(home, R.id.arrow_left_imageview));
        assertEquals(R.drawable.ic_right_on, imageOf(home, R.id.arrow_right_imageview));
        click(home, R.id.arrow_right_view);
        assertEquals(CART, home.webView.getUrl());
        assertEquals(R.drawable.ic_left_on, imageOf(home, R.id.arrow_left_imageview));

        click(home, R.id.bottom_home_view);
        assertEquals(AUTO_LOGIN, lastUrl(home));

        click(home, R.id.bottom_appmenu_view);
        assertTrue(settle(home).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerMenuOpensItsPagesAndCloses() {
        HomeActivity home = start(null);
        ListView list = home.findViewById(R.id.list_slidermenu);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // The home item toggles the drawer. Rows 1 and 2 open the agreement and privacy pages and
        // close it, row 0 starts PreferenceActivity, and row 3 asks the exit question.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settle(home).isDrawerOpen(list));
        list.performItemClick(null, 1, 1);
        assertEquals("https://www.shop.example/company/agree.asp", lastUrl(home));
        assertFalse(settle(home).isDrawerOpen(list));

        list.performItemClick(null, 2, 2);
        assertEquals("https://www.shop.example/company/privacy.asp", lastUrl(home));
        list.performItemClick(null, 0, 0);
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 3, 3);
        assertTrue(home.dialog.isShowing());

        // Opening without animation and then passing a configuration change checks that the toggle
        // still closes an open drawer afterwards.
        drawer.openDrawer(list, false);
        home.onConfigurationChanged(new Configuration());
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(settle(home).isDrawerOpen(list));

        // menu_home loads the auto-login page even when another page is showing.
        home.webView.loadUrl(CART);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        assertEquals(AUTO_LOGIN, lastUrl(home));
    }

    @Test
    public void exitQuestionAndBackKey() {
        HomeActivity home = start(null);
        // Back on the first page asks to exit; both the cancel button and the dialog's own back
        // key close the question without finishing.
        home.onBackPressed();
        assertTrue(home.dialog.isShowing());
        home.dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(home.dialog.isShowing());

        home.onBackPressed();
        home.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.dialog.isShowing());
        assertFalse(home.isFinishing());

        // Once there is a page to go back to, back navigates instead of asking.
        loaded(home);
        home.webView.loadUrl(CART);
        loaded(home);
        home.onBackPressed();
        assertEquals(AUTO_LOGIN, home.webView.getUrl());

        // Menu action 3 is the exit question; OK on it finishes the activity.
        home.handleMenuAction(3);
        home.dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void noNetworkShowsMessageThatClosesOnOk() {
        // With no active network, the start shows a message with a single OK button and leaves
        // both progress bars hidden.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = start(null);
        assertEquals(View.INVISIBLE, home.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, home.progressBar2.getVisibility());
        assertEquals(View.GONE, home.dialog.findViewById(R.id.cancel_button).getVisibility());
        assertEquals(View.GONE, home.dialog.findViewById(R.id.button_divider).getVisibility());

        // OK closes the message but, unlike the exit question, keeps the activity.
        home.dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(home.dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void opensGivenLinkOrTheMembersAutoLogin() {
        // A link extra is loaded exactly as given.
        Intent intent = new Intent().putExtra("link", CART);
        assertEquals(CART, lastUrl(start(intent)));

        // With a successful auto-login, the ID and password go to the auto-login page as query
        // parameters, percent-encoded: & becomes %26 and + becomes %2B.
        storage().edit().putBoolean("AutoLoginSuccess", true).putString("MemberID", "kim")
                .putString("MemberPW", "p&w+1").commit();
        assertEquals(AUTO_LOGIN + "?MemberID=kim&MemberPW=p%26w%2B1", lastUrl(start(null)));
    }

    @Test
    public void returnFromSettingsOpensLoginOrLogoutPage() {
        // IsOutSettings alone, without a successful login, sends the start to the logout page and
        // is reset to false, so it acts once.
        storage().edit().putBoolean("IsOutSettings", true).commit();
        assertEquals("https://www.shop.example/member/logout.asp", lastUrl(start(null)));
        assertFalse(storage().getBoolean("IsOutSettings", true));

        // With a successful login as well, the start opens the auto-login page with the
        // credentials instead.
        storage().edit().putBoolean("IsOutSettings", true).putBoolean("AutoLoginSuccess", true)
                .putString("MemberID", "kim").putString("MemberPW", "p&w").commit();
        assertEquals(AUTO_LOGIN + "?MemberID=kim&MemberPW=p%26w", lastUrl(start(null)));
    }

    @Test
    public void pushLinkLoadsOnceThroughAutoLogin() {
        // A stored PushLink is added as a link parameter on the auto-login URL and is then cleared
        // to an empty string.
        storage().edit().putBoolean("AutoLoginSuccess", true).putString("MemberID", "kim")
                .putString("MemberPW", "pw1").putString("PushLink", "www.shop.example/event").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(AUTO_LOGIN + "?MemberID=kim&MemberPW=pw1&link=www.shop.example/event", lastUrl(home));
        assertEquals("", storage().getString("PushLink", null));

        // After pause and resume, the cleared PushLink causes no reload, so the cart page stays.
        home.webView.loadUrl(CART);
        controller.pause().resume();
        assertEquals(CART, lastUrl(home));
    }

    @Test
    public void appLinkOpensShopPagesAndLogsIn() {
        // The kiplingkorea scheme resolves to HomeActivity; a link parameter on the shop host is
        // opened over https.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kiplingkorea://open?link=www.shop.example/item/1"));
        assertEquals(HomeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("https://www.shop.example/item/1", lastUrl(start(link)));

        // id and pw together log in, with pw decoded from the link and encoded again for the
        // query; an id without pw opens only the plain auto-login page.
        Intent login = new Intent(Intent.ACTION_VIEW, Uri.parse("kiplingkorea://open?id=kim&pw=a%26b"));
        assertEquals(AUTO_LOGIN + "?MemberID=kim&MemberPW=a%26b", lastUrl(start(login)));
        assertEquals(AUTO_LOGIN, lastUrl(start(new Intent(Intent.ACTION_VIEW, Uri.parse("kiplingkorea://open?id=kim")))));
    }

    @Test
    public void appLinkToAnotherHostIsIgnored() {
        // A link to another host is not loaded; the start falls back to the auto-login page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kiplingkorea://open?link=evil.example/phish"));
        assertEquals(AUTO_LOGIN, lastUrl(start(link)));
    }

    @Test
    public void firebaseTokenIsKeptUnderRegId() {
        // The listener must keep the value getToken returns, here tok3.
        new TokenListener(start(null)).onSuccess(new InstanceIdResult() {
            @Override
            public String getId() {
                return "id1";
            }

            @Override
            public String getToken() {
                return "tok3";
            }
        });
        assertEquals("tok3", storage().getString("regId", null));
    }

    @Test
    public void webViewStateSurvivesRecreation() {
        // Recreation restores both the current page and its history, so the rebuilt WebView can
        // still go back.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        loaded(controller.get());
        controller.get().webView.loadUrl(CART);
        loaded(controller.get());
        HomeActivity recreated = controller.recreate().get();
        assertEquals(CART, recreated.webView.getUrl());
        assertTrue(recreated.webView.canGoBack());
    }
}
