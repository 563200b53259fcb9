package com.bralalor.kiplingkorea.push;

import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class ServerRequest {
    public ServerRequest() {
        new OkHttpClient();
    }

    /**
     * This and checkRequestSuccess behave the same: they send a GET to the URL exactly as given,
     * with no encoding added.
     */
    public boolean isGetSuccessful(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            JSONObject jSONObject = new JSONObject(client.newCall(requestBuilder.build()).execute().body().string());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the four values as a url-encoded POST form with the fields MemberID, MemberPW, gcm_id
     * and appname. A reply of {"status":"success"} returns true, and {"status":"FAIL"} returns
     * false.
     */
    public boolean postLoginRequest(String url, String memberId, String memberPw, String gcmId, String appName) {
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("MemberID", memberId);
            formBuilder.add("MemberPW", memberPw);
            formBuilder.add("gcm_id", gcmId);
            formBuilder.add("appname", appName);
            FormBody formBody = formBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(formBody);
            JSONObject jSONObject = new JSONObject(client.newCall(requestBuilder.build()).execute().body().string());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkRequestSuccess(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            JSONObject jSONObject = new JSONObject(client.newCall(requestBuilder.build()).execute().body().string());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
