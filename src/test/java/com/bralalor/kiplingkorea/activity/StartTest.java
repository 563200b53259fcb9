/*
 * Robolectric test of the launch path. The splash screen hands over to HomeActivity after its
 * delay, and the home screen comes up with the auto-login page, a four-row drawer, an up button,
 * and the theme colours on the action bar, bottom bar and root view.
 */
package com.bralalor.kiplingkorea.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.ScrollableWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensThemedHomeWithAutoLoginPage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Three seconds of clock pass the splash's two-second delay, so its handler has already
        // started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash sent is the one given to HomeActivity, so the test follows the
        // real handoff.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ScrollableWebView webView = home.findViewById(R.id.webview);
        assertEquals("https://www.shop.example/APPs-ext/autoLogin.asp", shadowOf(webView).getLastLoadedUrl());

        ListView drawerList = home.findViewById(R.id.list_slidermenu);
        assertEquals(4, drawerList.getAdapter().getCount());
        // Row 3, the last of the four rows, carries the exit label.
        View row = drawerList.getAdapter().getView(3, null, drawerList);
        assertEquals("종료", ((TextView) row.findViewById(R.id.text_name)).getText().toString());

        // Masking with DISPLAY_HOME_AS_UP checks only the up flag, whatever other display options
        // are set.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        int primary = 0xFFD84067;
        // The action bar container is a framework view, so it is looked up by its id name in the
        // android package.
        View actionBar = home.getWindow().getDecorView().findViewById(
                home.getResources().getIdentifier("action_bar_container", "id", "android"));
        assertEquals(primary, ((ColorDrawable) actionBar.getBackground()).getColor());
        assertEquals(primary, ((ColorDrawable) home.findViewById(R.id.bottomLinear_view).getBackground()).getColor());
        // The root view stays opaque white while both bars share the primary colour.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) home.findViewById(R.id.rootview).getBackground()).getColor());
    }
}
