/*
 * Posts the member's ID, password, registration ID and app name to the login URL off the main
 * thread. It then returns to the UI thread to close the progress dialog, store the outcome in
 * preferences and show a result message.
 */
package com.bralalor.kiplingkorea.push;

class LoginThread extends Thread {
    final PreferenceActivity preferenceActivity;
    final String url;
    final String memberId;
    final String memberPw;
    final String registrationId;
    final String appName;

    LoginThread(PreferenceActivity preferenceActivity, String url, String memberId, String memberPw, String registrationId, String appName) {
        this.preferenceActivity = preferenceActivity;
        this.url = url;
        this.memberId = memberId;
        this.memberPw = memberPw;
        this.registrationId = registrationId;
        this.appName = appName;
    }

    @Override // java.lang.Thread
    public void run() {
        // The network call runs on this worker thread; only its boolean result crosses to the UI
        // thread.
        final boolean success = new ServerRequest().postLoginRequest(this.url, this.memberId, this.memberPw, this.registrationId, this.appName);
        this.preferenceActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PreferenceActivity activity = LoginThread.this.preferenceActivity;
                activity.loginDialog.dismiss();
                // The outcome is stored either way, so a failed login turns AutoLoginSuccess off.
                // Only success also sets IsOutSettings, which HomeActivityTest shows makes the
                // next home start open the auto-login page.
                activity.editor.putBoolean("AutoLoginSuccess", success);
                if (success) {
                    activity.editor.putBoolean("IsOutSettings", true);
                    activity.editor.commit();
                    activity.showMessageDialog("로그인", "로그인 되었습니다.");
                } else {
                    activity.editor.commit();
                    activity.showMessageDialog("로그인", "로그인에 실패했습니다. 아이디와 비밀번호를 확인해 주세요.");
                }
            }
        });
    }
}
