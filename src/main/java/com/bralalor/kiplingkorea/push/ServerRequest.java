package com.bralalor.kiplingkorea.push;

import android.util.Log;

import d.e0;
import d.f0;
import d.q0;
import d.u0;

import org.json.JSONObject;

public class ServerRequest {
    public ServerRequest() {
        new q0();
    }

    public boolean isGetSuccessful(String url) {
        try {
            q0 client = new q0();
            u0 requestBuilder = new u0();
            requestBuilder.b(url);
            JSONObject jSONObject = new JSONObject(client.a(requestBuilder.a()).i().i().l());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean postLoginRequest(String url, String memberId, String memberPw, String gcmId, String appName) {
        try {
            q0 client = new q0();
            e0 formBuilder = new e0();
            formBuilder.a("MemberID", memberId);
            formBuilder.a("MemberPW", memberPw);
            formBuilder.a("gcm_id", gcmId);
            formBuilder.a("appname", appName);
            f0 formBody = formBuilder.a();
            u0 requestBuilder = new u0();
            requestBuilder.b(url);
            requestBuilder.a(formBody);
            JSONObject jSONObject = new JSONObject(client.a(requestBuilder.a()).i().i().l());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkRequestSuccess(String url) {
        try {
            q0 client = new q0();
            u0 requestBuilder = new u0();
            requestBuilder.b(url);
            JSONObject jSONObject = new JSONObject(client.a(requestBuilder.a()).i().i().l());
            Log.e("result", jSONObject.toString());
            return jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
