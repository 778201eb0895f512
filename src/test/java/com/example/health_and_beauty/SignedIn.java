/*
 * Gives tests a signed-in app without going through its screens. post sends form-encoded actions
 * straight to the backend at DomainName.domainName. The login helpers copy the reply into the
 * "user" shared preferences that the app reads. Registration posts sendmsg first and then takes
 * the code from BackendTestBase.smsCode. mountCard marks external storage mounted and registers a
 * provider under the authority "media".
 */
package com.example.health_and_beauty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.example.health_and_beauty.common.DomainName;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Test helper: backend actions called directly (form posts), a user logged in to prefs "user" as LoginActivity
 * stores it, and the device's memory card with the media provider that answers the camera intent's file. */
public final class SignedIn {
    /**
     * Added to the phone number so that two newUser calls within the same microsecond still get
     * different numbers.
     */
    private static int next = 0;

    /** Posts form pairs (name, value, ...) to an action and answers the reply. */
    public static JSONObject post(String action, String... kv) throws Exception {
        // Expects name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // name. Only values are URL-encoded, so names must be plain. For example,
        // ("phone","138","pass","1 2") gives phone=138&pass=1+2.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The action is appended as "&a=" to domainName plus controller, so the URL is well formed
        // only if controller already opens the query string.
        HttpURLConnection c = (HttpURLConnection) new URL(DomainName.domainName + DomainName.controller + "&a=" + action).openConnection();
        // With doOutput set, HttpURLConnection turns the request into a POST once the body below
        // is written.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws an IOException on an HTTP error status, so a failing action
        // surfaces as an exception rather than as a JSON reply.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(read(in), "UTF-8"));
        }
    }

    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Stores the prefs LoginActivity stores after a login of user id (the backend's apikey: key_user_id). */
    public static void loginPrefs(String id, String phone, String name, String head) {
        // commit writes synchronously, so the prefs are in place before the activity under test
        // reads them. userid and uid both get the id, and the apikey follows key_user_ plus the
        // id, so id 5 gives key_user_5.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", id).putString("uid", id).putString("apikey", "key_user_" + id)
                .putString("phone", phone).putString("name", name).putString("head", head).commit();
    }

    /** Logs in with phone and password and stores the prefs; answers the user id. */
    public static String login(String phone, String pass) throws Exception {
        // Takes the first element of the reply's data array. The JSON field user becomes the name
        // pref and pic becomes the head pref.
        JSONObject u = post("login", "phone", phone, "pass", pass).getJSONArray("data").getJSONObject(0);
        loginPrefs(u.getString("id"), u.getString("phone"), u.getString("user"), u.getString("pic"));
        return u.getString("id");
    }

    /** Seed user 1 (小美), whose seed rows only read-only tests use. */
    public static String seedUser() throws Exception {
        return login("13800000001", "123456");
    }

    /** Registers phone / 123456 with the nickname (with the SMS code sent to it) and answers its id. */
    public static String register(String phone, String name) throws Exception {
        post("sendmsg", "phone", phone);
        // The code is read only after sendmsg has run, so the order of the two posts matters.
        return post("reg", "phone", phone, "pass", "123456", "user", name, "sex", "0", "age", "30", "code", BackendTestBase.smsCode(phone))
                .getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** Registers a fresh user and logs it in; answers its id. */
    public static String newUser() throws Exception {
        // The phone is 1391 plus seven digits: (microseconds + counter) mod 10^7, zero-padded. For
        // example, 12345 gives 13910012345.
        String phone = "1391" + String.format("%07d", (System.nanoTime() / 1000 + next++) % 10000000);
        post("sendmsg", "phone", phone);
        // Unlike register, this sends no sex or age and ignores the reg reply, logging in to get
        // the id instead.
        post("reg", "phone", phone, "pass", "123456", "user", "新用户", "code", BackendTestBase.smsCode(phone));
        return login(phone, "123456");
    }

    /** Mounts the memory card and lets the media provider scan the camera's output file. */
    public static void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only call does anything: it wraps the path given in arg as a file Uri under
        // Intent.EXTRA_STREAM. query, insert and the others answer null or 0.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
                return out;
            }

            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // attachInfo gives the provider its context and authority before Robolectric's resolver
        // routes "media" to it.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
    }
}
