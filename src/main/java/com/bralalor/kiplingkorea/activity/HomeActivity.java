/*
 * Hosts the shop's mobile site in a full-screen WebView, with a navigation drawer, back and
 * forward arrows and a bottom bar, and picks the page to load from intent extras, deep-link data,
 * saved preferences and push links. onCreate checks push registration, inflates the layout, wires
 * the views and the theme, configures the WebView, and then either loads the first URL or restores
 * saved history. onResume may then replace that page based on preference flags and the launching
 * intent. State is shared through a static SharedPreferences handle, the currentUrl field and a
 * single reusable confirm dialog. File-chooser and account-picker results arrive in
 * onActivityResult, and payment-app install prompts are built by id in onCreateDialog.
 */
package com.bralalor.kiplingkorea.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bralalor.kiplingkorea.AndroidWebsiteApplication;
import com.bralalor.kiplingkorea.R;
import com.bralalor.kiplingkorea.ScrollableWebView;
import com.bralalor.kiplingkorea.adapter.MenuAdapter;
import com.bralalor.kiplingkorea.model.ColorTheme;
import com.bralalor.kiplingkorea.model.NavDrawerItem;
import com.bralalor.kiplingkorea.push.PreferenceActivity;
import com.bralalor.kiplingkorea.manager.ThemeManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Also registered as a list scroll listener; onScroll only logs which way the positions it sees
 * have moved.
 */
public class HomeActivity extends Activity implements AbsListView.OnScrollListener {

    public static String userEmailKey = "user_email";
    public static boolean enabledFlag = false;
    /**
     * Card code read by onCreateDialog for id 3; it must be set before that dialog is first shown.
     */
    static String pendingDialogMessage = "";
    /**
     * Static handle assigned in onCreate and read in onResume, so onResume depends on onCreate
     * having run at least once in the process.
     */
    private static SharedPreferences prefs;
    /**
     * Reused by onResume for each preference write; each change is committed where it is made.
     */
    private static SharedPreferences.Editor editor;
    /**
     * View Data
     */
    ScrollableWebView webView;
    /**
     * The one confirm dialog currently shown; showConfirmDialog dismisses any earlier one first,
     * and onDestroy dismisses it too.
     */
    Dialog dialog;
    private ImageView leftArrow, rightArrow;
    private RelativeLayout rootView, bottomViewsLayout;
    private LinearLayout bottomLayout;
    private DrawerLayout drawerLayout;
    /**
     * Drawer menu
     */
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    /**
     * Navigation Menu
     */
    private String[] navTitles;
    private TypedArray navIcons;
    /**
     * Raw list of NavDrawerItem values whose order matches the positions handled in
     * handleMenuAction.
     */
    private ArrayList navItems;
    private MenuAdapter adapter;
    /**
     * File Data
     */
    ValueCallback filePathCallback;
    /**
     * GCM Data
     */
    private String registrationId;

    /**
     * Front-end process data
     */
    ProgressBar progressBar, progressBar2;
    private Context context;
    /**
     * First visible list position from the previous onScroll call, compared with the new one to
     * tell the direction.
     */
    private int lastScrollPosition;
    private ProgressDialog progressDialog;
    /**
     * The URL last chosen for loading; the home menu item reloads it, so it may hold auto-login
     * query parameters.
     */
    private String currentUrl;
    boolean registered;
    private AlertDialog ispDialog;
    /**
     * Fallback result for the file chooser when the returned intent is null.
     */
    Uri cameraImageUri = null;

    /**
     * Reads versionCode from the running app's own package info; the checked NameNotFoundException
     * is rethrown as an unchecked RuntimeException.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // Hides the password parameter of an auto-login URL so it does not reach the log.
    private static String maskPassword(String url) {
        // The pattern stops at the next ampersand, so "x?MemberID=a&MemberPW=b1&link=c" becomes
        // "x?MemberID=a&MemberPW=***&link=c"; a null URL is returned as null.
        return url == null ? null : url.replaceAll("MemberPW=[^&]*", "MemberPW=***");
    }

    // Returns whether the URL points to the shop's own site.
    private static boolean isShopUrl(String url) {
        // Compares only the parsed host, exactly and ignoring case, so a URL whose path or query
        // merely contains the shop host fails, as does any other subdomain; a URL with no host
        // returns false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase("www.shop.example");
    }

    /**
     * Positions 0 to 3 follow the order of the four drawer items built in setupDrawer: the
     * settings screen, two policy pages loaded in the WebView, and the exit confirmation. The
     * drawer is closed afterwards for every position, including unknown ones.
     */
    void handleMenuAction(int menuItemPosition) {
        switch (menuItemPosition) {
            case 0:
                startActivity(new Intent(HomeActivity.this,
                        PreferenceActivity.class));
                break;

            case 1:
                webView.loadUrl("https://www.shop.example/company/agree.asp");
                break;

            case 2:
                webView.loadUrl("https://www.shop.example/company/privacy.asp");
                break;

            case 3:
                showConfirmDialog(getString(R.string.confirmation),
                        getString(R.string.exit_msg), getString(R.string.yes),
                        getString(R.string.no), false);
                break;

            default:
                break;
        }

        drawerLayout.closeDrawers();
    }

    /**
     * Builds a themed dialog from custom_dialog_view and shows it in place of any earlier one. The
     * OK button's listener receives cancelFlag and the cancel button gets its own listener; in
     * single-button mode the OK text is replaced with the ok string.
     */
    @SuppressLint("Range")
    private void showConfirmDialog(String title, String message,
                                   String positiveButtonString, String negativeButtonString,
                                   boolean cancelFlag) {
        String title_text = title;
        String message_text = message;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.custom_dialog_view,
                null);
        ColorTheme theme = ThemeManager.getInstance().getTheme();

        String themeColor;
        if (theme != null) {
            themeColor = theme.getPrimaryColor();
        } else {
            themeColor = "";
        }

        RelativeLayout titleBarLayout = (RelativeLayout) popupView
                .findViewById(R.id.title_bar_view);
        View buttonLayout = popupView.findViewById(R.id.button_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(themeColor));
        Button okButton = (Button) popupView.findViewById(R.id.ok_button);
        Button cancelButton = (Button) popupView
                .findViewById(R.id.cancel_button);
        buttonLayout.setBackgroundColor(Color.parseColor(themeColor));

        TextView titleText = (TextView) popupView
                .findViewById(R.id.title_textview);
        TextView messageText = (TextView) popupView
                .findViewById(R.id.message_textview);

        // Dismissing and dropping the previous dialog keeps at most one confirm dialog on screen,
        // so repeated back presses do not stack dialogs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // With cancelFlag true, the cancel button and its divider are hidden, leaving a single OK
        // button, as onCreate uses for the no-internet error.
        if (cancelFlag) {
            ImageView v = (ImageView) popupView
                    .findViewById(R.id.button_divider);
            v.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            okButton.setText(getString(R.string.ok));
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // The translucent no-title theme leaves the inflated layout to draw its own title bar;
        // outside touches close the dialog and key events go to DialogKeyListener.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(popupView);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.setCanceledOnTouchOutside(true);

        titleText.setText(title_text);
        messageText.setText(message_text);
        okButton.setOnClickListener(new ConfirmOkListener(this, cancelFlag));
        cancelButton.setOnClickListener(new ConfirmCancelListener(this));
        dialog.show();

    }

    /**
     * Forwards getDefaultMessage's value, not the account name, together with the sign-in flag to
     * handleRegistration.
     */
    private void registerDevice(String accountName, boolean isSignIn) {
        String regid = getDefaultMessage();
        handleRegistration(regid, isSignIn);
    }

    // market links of the card payment apps, by code; WebViewHandler finds a missing app's code here
    static final Hashtable<String, String> Hyperlink = new Hashtable<String, String>();

    static {
        Hyperlink.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        Hyperlink.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        Hyperlink.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        Hyperlink.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        Hyperlink.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        Hyperlink.put("HANASK", "market://details?id=com.ilk.visa3d");
    }

    /**
     * msg is a card code; the same code keys both the display-name table built here and the static
     * Hyperlink table handed to the install listener. A code missing from the name table makes
     * Hashtable.get return null, which string concatenation renders as the text "null" in the
     * message.
     */
    private AlertDialog createCardAppDialog(String msg) {

        Hashtable<String, String> code = new Hashtable<String, String>();
        code.put("HYUNDAE", "현대 앱카드");
        code.put("SAMSUNG", "삼성 앱카드");
        code.put("LOTTE", "롯데 앱카드");
        code.put("SHINHAN", "신한 앱카드");
        code.put("KB", "국민 앱카드");
        code.put("HANASK", "하나SK 통합안심클릭");

        final Hashtable<String, String> links = Hyperlink;
        final String msg2 = msg;
        final Hashtable<String, String> codes = code;

        return new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle("알림")
                .setMessage(
                        codes.get(msg)
                                + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                .setPositiveButton("설치",
                        new CardInstallListener(this, links, msg2, codes))
                .setNegativeButton("취소", new CardCancelListener(this)).create();
    }

    /**
     * Returns the stored registration id, or an empty string when none is stored or it belongs to
     * another version; the context argument is not read, and the activity's own preferences are
     * used instead.
     */
    private String getStoredRegistrationId(Context context) {
        SharedPreferences prefs = getSharedPreferences(
                "BralaLor_Storage", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(
                "registration_id", "");
        Log.e("AppStorage", "Registration ID In DB" + registrationId);
        if (registrationId.isEmpty()) {
            Log.i("AppStorage", "Registration not found.");
            return "";
        }
        // A registration stored for another app version is discarded
        // and the registered flag is cleared.
        int registeredVersion = prefs.getInt("2.5a",
                Integer.MIN_VALUE);
        int currentVersion = getVersionCode(getApplicationContext());
        if (registeredVersion != currentVersion) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("is_registered", false);
            editor.commit();
            editor.clear();
            return "";
        }
        return registrationId;
    }

    private void handleRegistration(String accountName, boolean isSignIn) {
    }

    /**
     * Returns true only when Google Play services report SUCCESS. A user-recoverable problem shows
     * the platform error dialog with request code 9000, any other failure is only logged, and both
     * cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Log.i("AppStorage", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * A null active network counts as disconnected, so the result is true only when a network is
     * both present and connected.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated
     * drawer_home_layout; setupDrawer needs the drawer and list views from it too.
     */
    private void initViews() {

        bottomViewsLayout = (RelativeLayout) findViewById(R.id.bottom_views_layout);
        leftArrow = (ImageView) findViewById(R.id.arrow_left_imageview);
        rightArrow = (ImageView) findViewById(R.id.arrow_right_imageview);

        bottomViewsLayout.setVisibility(View.VISIBLE);

        webView = (ScrollableWebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);

        setupDrawer();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    @Override
    public void onBackPressed() {
        goBackOrExit();
    }

    /**
     * Steps back in WebView history when possible, otherwise asks to exit with the two-button
     * confirm dialog; the arrows are refreshed afterwards either way.
     */
    private void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showConfirmDialog(getString(R.string.confirmation),
                    getString(R.string.exit_msg), getString(R.string.yes),
                    getString(R.string.no), false);
        }

        updateArrowIcons();
    }

    /**
     * Moves forward only when history allows it; the arrow icons are refreshed in both cases.
     */
    private void goForwardPage() {
        if (webView.canGoForward()) {
            webView.goForward();
        }

        updateArrowIcons();
    }

    /**
     * Requires ThemeManager to hold a theme, since its colors are read without a null check. The
     * root and bottom bar views are looked up once and cached in their fields.
     */
    private void applyTheme() {
        ColorTheme theme = ThemeManager.getInstance().getTheme();

        if (rootView == null)
            rootView = (RelativeLayout) findViewById(R.id.rootview);
        rootView.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        if (bottomLayout == null)
            bottomLayout = (LinearLayout) findViewById(R.id.bottomLinear_view);

        // apply action bar color.
        String actionBarColor = theme.getPrimaryColor();
        // The action bar container is found through the platform's internal id name; when no such
        // view exists, the action bar keeps its default background.
        final int actionBarId = getResources().getIdentifier(
                "action_bar_container", "id", "android");
        View actionBar = getWindow().getDecorView().findViewById(actionBarId);
        if (actionBar != null) {

            actionBar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor(actionBarColor)));
        }

        // apply bottom bar color.
        bottomLayout.setBackgroundColor(Color.parseColor(actionBarColor));

        // apply action bar title color.
        String actionBarTextColor = theme.getTextColor();
        // Looked up in system resources; an id of 0 means the platform has no such title view, and
        // both that case and a missing view are skipped.
        final int actionBarTitleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");

        if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.parseColor(actionBarTextColor));
                title.setTextSize(context.getResources().getInteger(
                        R.integer.actionbar_text_size));
            }
        }
    }

    /**
     * Runs its body only while drawerLayout is null, so calling it again after setup does nothing.
     * It builds exactly four NavDrawerItem entries from the title and icon arrays, which must
     * therefore hold at least four entries each; a missing icon resolves to -1.
     */
    @SuppressLint("ResourceType")
    private void setupDrawer() {
        if (drawerLayout == null) {
            getTitle();

            // load slide menu items
            navTitles = getResources().getStringArray(R.array.nav_drawer_items);

            // nav drawer icons from resources
            navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.list_slidermenu);

            navItems = new ArrayList();
            navItems.add(new NavDrawerItem(navTitles[0], navIcons.getResourceId(0, -1)));
            navItems.add(new NavDrawerItem(navTitles[1], navIcons.getResourceId(1, -1)));
            navItems.add(new NavDrawerItem(navTitles[2], navIcons.getResourceId(2, -1)));
            navItems.add(new NavDrawerItem(navTitles[3], navIcons.getResourceId(3, -1)));

            // Recycled only after all four icon ids are read; the TypedArray must not be read
            // after this point.
            navIcons.recycle();

            // setting the nav drawer list adapter
            drawerList.setOnItemClickListener(new ItemClickListener(this));

            adapter = new MenuAdapter(this);
            adapter.setItems(navItems);
            drawerList.setAdapter(adapter);

            // DrawerToggle receives the activity twice, plus the drawer, icon and two description
            // strings; it is later synced in onPostCreate and fed configuration and menu events.
            drawerToggle = new DrawerToggle(this, this, drawerLayout,
                    R.drawable.ic_drawer, R.string.app_name, R.string.app_name);

            // Set the drawer toggle as the DrawerListener
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                    Gravity.LEFT);
            drawerLayout.setDrawerListener(drawerToggle);
        }
    }

    /**
     * Each arrow shows its on or off image according to whether the WebView can currently move in
     * that direction.
     */
    final void updateArrowIcons() {
        if (webView.canGoBack()) {
            leftArrow.setImageResource(R.drawable.ic_left_on);
        } else {
            leftArrow.setImageResource(R.drawable.ic_left_off);
        }

        if (webView.canGoForward()) {
            rightArrow.setImageResource(R.drawable.ic_right_on);
        } else {
            rightArrow.setImageResource(R.drawable.ic_right_off);
        }
    }

    public String getDefaultMessage() {
        return "";
    }

    // Sets the chrome and view clients that handle
    // the pages loaded in the webview
    public void setupWebClients() {

        webView.setWebChromeClient(new WebChromeHandler(this));

        webView.setWebViewClient(new WebViewHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result of the file chooser
        if (requestCode == 2888) {
            if (filePathCallback == null)
                return;
            Uri result = null;
            try {
                // A successful result with a null intent falls back to cameraImageUri, otherwise
                // the returned data URI is used; a cancelled result leaves null.
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (intent == null) {
                        result = cameraImageUri;
                    } else {
                        result = intent.getData();
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the result is shown as a long toast, and the chooser
                // then receives null.
                Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                result = null;
            }
            // the page's callback takes an array of Uris
            filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Clearing the callback after answering ensures the WebView is answered only once; a
            // null value tells it the choice was cancelled.
            filePathCallback = null;
        }

        // Request 11 with RESULT_OK carries an account name. A progress dialog is shown and, when
        // Play services are available and no id for this version is stored, registerDevice is
        // called.
        if (requestCode == 11
                && resultCode == android.app.Activity.RESULT_OK) {
            String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            progressDialog = ProgressDialog.show(this, "", "Initilizing",
                    true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (checkPlayServices()) {
                registrationId = getStoredRegistrationId(getApplicationContext());
                if (registrationId.isEmpty()) {
                    registerDevice(accountName, false);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: registration checks run first, then setContentView, then context is
     * assigned before initViews and applyTheme, which reads context for the title size. The
     * WebView is configured before any load, and saved state wins over the initial URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the Firebase instance id asynchronously and TokenListener receives it later, so
        // the value logged just below is whatever an earlier run stored, or "empty :(" if none.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenListener(this));

        String regIdPrefs = getSharedPreferences("BralaLor_Storage", Context.MODE_PRIVATE).getString("regId", "empty :(");
        Log.d("newToken", regIdPrefs);
        // Portrait is forced unless AndroidWebsiteApplication.rotationEnabled is set.
        if (!AndroidWebsiteApplication.rotationEnabled)
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = getSharedPreferences("BralaLor_Storage",
                MODE_PRIVATE);
        // The registration flag decides whether the network and Play services checks below run at
        // all; once registered, they are skipped.
        registered = prefs.getBoolean("is_registered", false);

        prefs.edit().putBoolean("IsOutSettings", false);
        prefs.edit().commit();

        // For an unregistered install with a network, Play services are checked directly and again
        // through checkPlayServices; without a network, a cancelable notice dialog is shown
        // instead.
        if (!registered) {

            if (isNetworkAvailable(getApplicationContext())) {

                int googlePlayCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
                if (googlePlayCheck == ConnectionResult.SUCCESS) {

                    try {

                        if (checkPlayServices()) {
                            registrationId = prefs.getString("regId", "");

                            registerDevice("", false);
                        }
                    } catch (ActivityNotFoundException e) {
                    }

                } else {
                    // google play services is not available.
                    // show dialog.
                    GooglePlayServicesUtil.getErrorDialog(googlePlayCheck, this, 10).show();
                }
            } else {
                // No network connection.
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setCancelable(true);
                builder.setTitle("Oops!!!");
                builder.setMessage("인터넷 연결이 되지 않았습니다. 인터넷 연결을 확인해 주세요.");
                builder.show();
            }
        }

        setContentView(R.layout.drawer_home_layout);

        context = this;

        initViews();

        applyTheme();

        // Missing extras make getExtras() return null, and the resulting NullPointerException is
        // caught to fall back to the auto-login page.
        try {
            currentUrl = this.getIntent().getExtras().getString("link");
            Log.d("link", currentUrl);
        } catch (NullPointerException e) {
            currentUrl = "https://www.shop.example/APPs-ext/autoLogin.asp";
        }

        Log.d("AUTOLOGINSUCCESS", String.valueOf(prefs.getBoolean("AutoLoginSuccess", false)));
        Log.d("loadedURL", currentUrl);

        // When the fallback auto-login address was taken and an earlier auto-login succeeded, the
        // stored member id and password are URL-encoded into its query.
        if ((currentUrl == "https://www.shop.example/APPs-ext/autoLogin.asp") && prefs.getBoolean("AutoLoginSuccess", false)) {
            String cookieUrl = "https://www.shop.example/APPs-ext/autoLogin.asp?MemberID="
                    + URLEncoder.encode(prefs.getString("MemberID", "")) + "&MemberPW=" + URLEncoder.encode(prefs.getString("MemberPW", ""));
            currentUrl = cookieUrl;
        }
        // Logged through maskPassword, so the password parameter is replaced before it reaches the
        // log.
        Log.d("loadedURL", maskPassword(currentUrl));

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // The app marker is appended to the WebView's default user agent string rather than
        // replacing it.
        String useragent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(useragent + " ShopApp version 2.5a");

        WebSettings ws = webView.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setAllowFileAccess(true);
        ws.setDatabaseEnabled(true);
        // Database and geolocation storage both point at the app's own databases directory, built
        // from its package name.
        ws.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/" + getPackageName() + "/databases/");
        ws.setUseWideViewPort(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // From API 11 the built-in zoom controls are shown. Older WebViews get a
        // ZoomButtonsController injected into a private field by reflection, and any reflection
        // failure is only printed, leaving zoom as it was.
        if (Build.VERSION.SDK_INT >= 11) {
            ws.setDisplayZoomControls(true);
        } else {
            try {
                final Field mZoomButtonsController = WebView.class
                        .getDeclaredField("mZoomButtonsController");
                mZoomButtonsController.setAccessible(true);
                final ZoomButtonsController zbc = new ZoomButtonsController(
                        webView);
                zbc.getZoomControls().setVisibility(View.VISIBLE);
                try {
                    mZoomButtonsController.set(webView, zbc);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // Restore the saved webview state if there is one,
        // otherwise load the initial URL.
        if (savedInstanceState != null) {
            // restoreState brings back the history saved by onSaveInstanceState, so no URL is
            // loaded and the progress bars start hidden.
            webView.restoreState(savedInstanceState);

            setupWebClients();

            progressBar.setVisibility(View.INVISIBLE);
            progressBar2.setVisibility(View.INVISIBLE);
        } else {
            setupWebClients();

            // load the initial URL
            webView.loadUrl(currentUrl);

            // The progress bars are shown while the first page loads.
            progressBar.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.VISIBLE);
        }

        // Without a network, the progress bars are hidden again and the single-button error dialog
        // is shown, even when a load was just started.
        if (!isNetworkAvailable(this.context)) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar2.setVisibility(View.INVISIBLE);
            showConfirmDialog(getString(R.string.error),
                    getString(R.string.no_internet), getString(R.string.yes),
                    getString(R.string.no), true);
        }

        updateArrowIcons();
    }

    /**
     * Ids 0, 2 and 3 build a loading spinner, the ISP install prompt and the card-app install
     * prompt; any other id goes to the superclass. The activity keeps each dialog it creates per
     * id, so this runs only on the first showDialog for that id, and later calls reuse that dialog
     * and its message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog
                        .setMessage("로딩중입니다. \n잠시만 기다려주세요.");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                return progressDialog;
            case 3:
                // card payment app is not installed
                return createCardAppDialog(pendingDialogMessage);
            case 2:
                // ISP payment app is not installed
                ispDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage(
                                "모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                        .setPositiveButton("설치",
                                new VpayDownloadClickListener(this))
                        .setNegativeButton("취소",
                                new CancelPaymentListener(this)).create();
                return ispDialog;
        }

        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate home menu for action bar.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * Runs only when context is set, which onCreate does after setContentView; it dismisses the
     * dialog, clears the adapter and drops the view references.
     */
    @Override
    protected void onDestroy() {
        if (context != null) {

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }

            bottomViewsLayout = null;

            leftArrow = null;
            rightArrow = null;

            rootView = null;

            webView = null;

            bottomLayout = null;

            drawerToggle = null;
            drawerLayout = null;

            progressBar = null;
            progressBar2 = null;

            context = null;

            super.onDestroy();
        }
    }

    /**
     * The drawer toggle gets the first chance at every item. Only menu_home is handled here, by
     * reinstalling the clients and reloading currentUrl, and the call then falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // If it wasn't the Drawer ToggleButton, handle the touch event
        // here.
        switch (item.getItemId()) {
            case R.id.menu_home:
                setupWebClients();
                webView.loadUrl(currentUrl);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HomeActivity", "onPause");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has
        // occurred.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Chooses what to load on each resume, in this order: a pending return from settings, then a
     * saved push link, then deep-link data on the launching intent. The preference values that
     * trigger each case are cleared after use, so the same page is not reloaded on the next
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HomeActivity", "onResume");

        Log.d("IsOutSettings", String.valueOf(prefs.getBoolean("IsOutSettings", false)));
        Log.d("AutoLoginSuccess", String.valueOf(prefs.getBoolean("AutoLoginSuccess", false)));
        // IsOutSettings set means a return from settings. A successful auto-login reloads the
        // auto-login page with the stored credentials, otherwise the logout page is loaded, and
        // the flag is then reset.
        if (prefs.getBoolean("IsOutSettings", false)) {
            currentUrl = prefs.getBoolean("AutoLoginSuccess", false) ? "https://www.shop.example/APPs-ext/autoLogin.asp?MemberID="
                    + URLEncoder.encode(prefs.getString("MemberID", "")) + "&MemberPW=" + URLEncoder.encode(prefs.getString("MemberPW", "")) : "https://www.shop.example/member/logout.asp";
            webView.loadUrl(currentUrl);
            Log.d("loadedURL", maskPassword(currentUrl));
            editor = prefs.edit();
            editor.putBoolean("IsOutSettings", false);
            editor.commit();
            Log.d("IsOutSettings", String.valueOf(prefs.getBoolean("IsOutSettings", false)));
        } else {
            // With auto-login succeeded and a stored push link, the credentials and the link are
            // sent together to the auto-login page, and PushLink is emptied so it opens only once.
            if (prefs.getBoolean("AutoLoginSuccess", false)) {
                if (!prefs.getString("PushLink", "").isEmpty()) {
                    currentUrl = "https://www.shop.example/APPs-ext/autoLogin.asp?MemberID="
                            + URLEncoder.encode(prefs.getString("MemberID", "")) + "&MemberPW=" + URLEncoder.encode(prefs.getString("MemberPW", "")) + "&link=" + prefs.getString("PushLink", "");
                    Log.d("Push Link1", maskPassword(currentUrl));
                    webView.loadUrl(currentUrl);
                    editor = prefs.edit();
                    editor.putString("PushLink", "");
                } else {
                    // Without a push link nothing is loaded here; IsOutSettings is only written
                    // false again.
                    Log.d("loadedURL1", maskPassword(currentUrl));
                    editor = prefs.edit();
                    editor.putBoolean("IsOutSettings", false);
                }
                editor.commit();
            } else {
                // Not logged in: a stored push link is passed to the auto-login page without
                // credentials and then emptied.
                if (!prefs.getString("PushLink", "").isEmpty()) {
                    currentUrl = "https://www.shop.example/APPs-ext/autoLogin.asp?link=" + prefs.getString("PushLink", "");
                    Log.d("여기33", currentUrl);
                    webView.loadUrl(currentUrl);
                    editor = prefs.edit();
                    editor.putString("PushLink", "");
                    editor.commit();
                }
            }

            // After a deep link is handled, setIntent(null) is called, so getIntent() returns null
            // on later resumes and this block is skipped.
            if (getIntent() != null) {
                Uri uri = getIntent().getData();
                String linkParam;
                String id;
                String pw;
                if (uri != null) {
                    linkParam = uri.getQueryParameter("link");
                    id = uri.getQueryParameter("id");
                    pw = uri.getQueryParameter("pw");
                    if (linkParam != null) {
                        String linkUrl = "https://" + linkParam;
                        if (!isShopUrl(linkUrl)) {
                            return;
                        }
                        currentUrl = linkUrl;
                        Log.d("link", linkParam);
                    } else if (id != null && pw != null) {
                        currentUrl = "https://www.shop.example/APPs-ext/autoLogin.asp?MemberID="
                                + URLEncoder.encode(id) + "&MemberPW=" + URLEncoder.encode(pw);
                        Log.d("link", maskPassword(currentUrl));
                    } else {
                        return;
                    }
                    webView.loadUrl(currentUrl);
                    // Clearing the data and the intent stops the same deep link from loading again
                    // on the next resume.
                    getIntent().setData(null);
                    setIntent(null);
                }
            }
        }
    }

    /**
     * Saves WebView history into the bundle that onCreate later passes to restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Only the view's first visible position is used; a move down or up from the stored position
     * is logged, and an equal position logs nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        int currentFirstVisibleItem = view.getFirstVisiblePosition();
        if (currentFirstVisibleItem > this.lastScrollPosition) {
            Log.i("Scroll", "on Scroll Down");
        }
        if (currentFirstVisibleItem < this.lastScrollPosition) {
            Log.i("Scroll", "on Scroll Up");
        }

        this.lastScrollPosition = currentFirstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dispatches clicks by view id. The arrows reuse the back and forward helpers, so the left
     * arrow can also offer exit. Home loads the auto-login page without credentials, cart loads
     * the cart page, and the menu view opens the drawer list.
     */
    public void viewClickHandler(View view) {
        switch (view.getId()) {
            case R.id.arrow_left_view:
                goBackOrExit();
                break;
            case R.id.arrow_right_view:
                goForwardPage();
                break;
            case R.id.bottom_home_view:
                webView.loadUrl("https://www.shop.example/APPs-ext/autoLogin.asp");
                break;
            case R.id.bottom_cart_view:
                webView.loadUrl("https://www.shop.example/order/cart.asp");
                break;
            case R.id.bottom_appmenu_view:
                drawerLayout.openDrawer(drawerList);
                break;
            default:
                break;
        }
    }

}
