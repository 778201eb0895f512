package com.example.health_and_beauty;

import android.content.Context;

import com.example.health_and_beauty.common.DomainName;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Test helper: a logged-in user in prefs "user" as LoginActivity stores it; calls backend actions directly. */
public final class SignedIn {
    private static int next = 0;

    /** Posts form pairs (name, value, ...) to an action and answers the reply. */
    public static JSONObject post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(DomainName.domainName + DomainName.controller + "&a=" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Logs in with phone and password and stores the prefs; answers the user id. */
    public static String login(String phone, String pass) throws Exception {
        JSONObject u = post("login", "phone", phone, "pass", pass).getJSONArray("data").getJSONObject(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", u.getString("id")).putString("uid", u.getString("uid"))
                .putString("apikey", u.getString("apikey")).putString("phone", u.getString("phone"))
                .putString("name", u.getString("user")).putString("head", u.getString("pic")).commit();
        return u.getString("id");
    }

    /** Seed user 1 (小美), whose seed rows only read-only tests use. */
    public static String seedUser() throws Exception {
        return login("13800000001", "123456");
    }

    /** Registers a fresh user and logs it in; answers its id. */
    public static String newUser() throws Exception {
        String phone = "1391" + String.format("%07d", (System.nanoTime() / 1000 + next++) % 10000000);
        post("reg", "phone", phone, "pass", "123456", "user", "新用户");
        return login(phone, "123456");
    }
}
