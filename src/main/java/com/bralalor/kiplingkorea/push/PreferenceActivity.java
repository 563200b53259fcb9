package com.bralalor.kiplingkorea.push;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.util.Log;
import android.view.View;

import com.bralalor.kiplingkorea.R;

public class PreferenceActivity extends android.preference.PreferenceActivity {
    SharedPreferences.Editor editor;
    ProgressDialog loginDialog;
    EditTextPreference memberIdPref;
    EditTextPreference memberPwPref;
    ProgressDialog registerDialog;
    SharedPreferences storage;
    CheckBoxPreference pushCheckBox = null;
    String memberIdKey = "MemberID";
    String memberPwKey = "MemberPW";

    /**
     * Sends the category together with the stored registration_id, which is empty if none is
     * stored, by starting a CategoryUpdateThread. A checked box gives cat=1, and an unchecked box
     * gives cat= with no value.
     */
    private void updateCategories(String category) {
        String url = "http://push.example/android/setCategories.php?email=&cat=" + category + "&gcm_id=" + this.storage.getString("registration_id", "") + "&app_type=KiplingKorea";
        Log.e("CheckData", url.toString());
        this.storage.getString("registration_id", "");
        new CategoryUpdateThread(this, url).start();
    }

    public void OnClickLogin(View view) {
        // The dialog cannot be cancelled by the user, so it stays on screen until something
        // dismisses it.
        this.loginDialog = ProgressDialog.show(this, "", "로그인 확인중 ....", true);
        this.loginDialog.setCancelable(false);
        this.loginDialog.show();
        String memberId = this.storage.getString(this.memberIdKey, "");
        String memberPw = this.storage.getString(this.memberPwKey, "");
        String registrationId = this.storage.getString("registration_id", "");
        // the password is masked so it never reaches the log
        String logUrl = "https://www.shop.example/APPs-ext/login_chk.asp?MemberID=" + this.storage.getString(this.memberIdKey, "") + "&MemberPW=******" + "&gcm_id=" + this.storage.getString("registration_id", "") + "&appname=" + "KiplingKorea";
        Log.e("CheckData", logUrl.toString());
        // The unmasked password is passed only to LoginThread and is not logged.
        new LoginThread(this, "https://www.shop.example/APPs-ext/login_chk.asp", memberId, memberPw, registrationId, "KiplingKorea").start();
    }

    public void OnClickLogout(View view) {
        // commit() stores the cleared values before refreshSummaries and the log line below read
        // them back.
        this.storage = getSharedPreferences("BralaLor_Storage", 0);
        SharedPreferences.Editor storageEditor = this.storage.edit();
        this.editor = storageEditor;
        storageEditor.putString(this.memberIdKey, "");
        this.editor.putString(this.memberPwKey, "");
        this.editor.putBoolean("AutoLoginSuccess", false);
        this.editor.putBoolean("IsOutSettings", true);
        this.editor.commit();
        EditTextPreference editTextPreference = (EditTextPreference) findPreference(this.memberIdKey);
        EditTextPreference editTextPreference2 = (EditTextPreference) findPreference(this.memberPwKey);
        editTextPreference.setText("");
        editTextPreference.setSummary("");
        editTextPreference2.setText("");
        editTextPreference2.setSummary("");
        refreshSummaries();
        StringBuilder sb = new StringBuilder();
        sb.append("Logout-");
        // The id has just been cleared, so this log line is always "Logout-".
        sb.append(this.storage.getString(this.memberIdKey, ""));
        Log.i("MyPref", sb.toString());
        showMessageDialog("로그아웃", "로그아웃 되었습니다.");
    }

    /**
     * Caches both preferences in fields and shows the stored id as its summary. When a password is
     * stored, its summary is a fixed mask, so the password itself is not shown. Empty values give
     * empty summaries.
     */
    protected void refreshSummaries() {
        EditTextPreference editTextPreference = (EditTextPreference) findPreference(this.memberIdKey);
        this.memberIdPref = editTextPreference;
        EditTextPreference editTextPreference2 = (EditTextPreference) findPreference(this.memberPwKey);
        this.memberPwPref = editTextPreference2;
        if (!"".equals(this.storage.getString(this.memberIdKey, ""))) {
            this.memberIdPref.setSummary(this.storage.getString(this.memberIdKey, ""));
        } else {
            this.memberIdPref.setSummary("");
        }
        if (!"".equals(this.storage.getString(this.memberPwKey, ""))) {
            this.memberPwPref.setSummary("******");
        } else {
            editTextPreference2.setSummary("");
        }
    }

    public void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", new DialogOkListener(this)).create().show();
    }

    @Override // android.preference.PreferenceActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sharedPreferences = getSharedPreferences("BralaLor_Storage", 0);
        this.storage = sharedPreferences;
        this.editor = sharedPreferences.edit();
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.registerDialog = progressDialog;
        progressDialog.setMessage("Loading...");
        this.registerDialog.setCancelable(false);
        refreshSummaries();
        // These listeners use the fields set by refreshSummaries above; calling them before that
        // call would hit null fields.
        this.memberIdPref.setOnPreferenceChangeListener(new MemberIdChangeListener(this));
        this.memberPwPref.setOnPreferenceChangeListener(new MemberPwChangeListener(this));
    }

    /**
     * Runs every time the screen stops, so a category update is sent on each stop even if the
     * checkbox has not changed.
     */
    @Override // android.preference.PreferenceActivity, android.app.Activity
    public void onStop() {
        super.onStop();
        String category = "";
        this.pushCheckBox = (CheckBoxPreference) findPreference("pushok");
        if (this.pushCheckBox.isChecked() == true) {
            category = "1";
        }
        updateCategories(category);
    }
}
