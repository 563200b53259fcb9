/*
 * Robolectric tests for the WebView and Chrome clients that HomeActivity installs: page loads with
 * progress, payment and card links sent to outside apps or to install dialogs, and the file
 * chooser's three outcomes. The clients are taken from the shadow WebView, so the tests call the
 * same objects the activity registered.
 */
package com.bralalor.kiplingkorea.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.bralalor.kiplingkorea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

    static HomeActivity start() {
        return Robolectric.setupActivity(HomeActivity.class);
    }

    static WebViewClient viewClient(HomeActivity home) {
        return shadowOf(home.webView).getWebViewClient();
    }

    // no app is installed to take a link
    static void noApps(boolean none) {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // matches, which is how the tests reach the fallback dialogs.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.checkActivities(none);
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // a dialog button runs its listener through the main looper
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopPagesLoadInTheWebViewWithProgress() {
        HomeActivity home = start();
        String page = "https://www.shop.example/item/1";
        // false means the WebView loads the shop page itself.
        assertFalse(viewClient(home).shouldOverrideUrlLoading(home.webView, page));

        viewClient(home).onPageStarted(home.webView, page, null);
        assertEquals(View.VISIBLE, home.progressBar.getVisibility());
        assertEquals(View.VISIBLE, home.progressBar2.getVisibility());
        shadowOf(home.webView).getWebChromeClient().onProgressChanged(home.webView, 40);
        assertEquals(40, home.progressBar.getProgress());

        // With back possible, onPageFinished turns the left arrow on.
        shadowOf(home.webView).setCanGoBack(true);
        viewClient(home).onPageFinished(home.webView, page);
        assertEquals(View.INVISIBLE, home.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, home.progressBar2.getVisibility());
        assertEquals(R.drawable.ic_left_on, HomeActivityTest.imageOf(home, R.id.arrow_left_imageview));
    }

    @Test
    public void paymentLinksGoToTheirAppsOrOfferIsp() {
        HomeActivity home = start();
        // A market link is started directly and reported as handled.
        assertTrue(viewClient(home).shouldOverrideUrlLoading(home.webView, "market://details?id=kvp.jjy.MispAndroid320"));
        assertEquals("market://details?id=kvp.jjy.MispAndroid320",
                shadowOf(home).getNextStartedActivity().getData().toString());

        // Once no app can take it, ispmobile shows dialog 2; that dialog's negative button
        // finishes the activity.
        noApps(true);
        assertTrue(viewClient(home).shouldOverrideUrlLoading(home.webView, "ispmobile://TID=1234"));
        assertTrue(latestDialogMessage().startsWith("모바일 ISP"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void missingCardAppOffersItsMarketLink() {
        HomeActivity home = start();
        // An intent URL naming a package; when its app is missing, the key of the card entry whose
        // store link names that package becomes the pending message.
        String cardLink = "intent://pay?x=1#Intent;scheme=hdcardappcardansimclick;package=com.hyundaicard.appcard;end";
        noApps(true);
        assertTrue(viewClient(home).shouldOverrideUrlLoading(home.webView, cardLink));
        assertEquals("HYUNDAE", HomeActivity.pendingDialogMessage);
        assertTrue(latestDialogMessage().startsWith("현대 앱카드"));

        // Apps are allowed again before pressing the positive button, so the market intent can be
        // started and recorded.
        noApps(false);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.hyundaicard.appcard",
                shadowOf(home).getNextStartedActivity().getData().toString());

        // The second failure rebuilds dialog 3, so a fresh dialog is showing; its negative button
        // finishes the activity.
        noApps(true);
        viewClient(home).shouldOverrideUrlLoading(home.webView, cardLink);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        press(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void fileInputGetsTheChosenFileOrNothing() {
        HomeActivity home = start();
        WebChromeClient chrome = shadowOf(home.webView).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;

        // Case one: a picked file comes back as the result data and reaches the page as a
        // one-element array.
        Uri picked = Uri.parse("content://media/external/images/1");
        assertTrue(chrome.onShowFileChooser(home.webView, page, null));
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        // Case two: OK with no data means the camera wrote to cameraImageUri, and the page
        // receives that URI.
        chrome.onShowFileChooser(home.webView, page, null);
        assertEquals("content", home.cameraImageUri.getScheme());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{home.cameraImageUri}, received.get(1));

        // Case three: cancelling hands the page null, and across the three choosers the page is
        // called back exactly once each.
        chrome.onShowFileChooser(home.webView, page, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(2));
        assertEquals(3, received.size());
    }
}
