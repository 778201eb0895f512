package com.example.health_and_beauty.Activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** For the cart, order and refund tests: a seed user of stubs/backend/seed/trade.json logged in, and a backend read. */
final class TradeUser {
    private TradeUser() {
    }

    /** Stores prefs "user" as LoginActivity does for seed user uid (90..99, apikey key_user_uid). */
    static void login(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", uid).putString("uid", uid).putString("apikey", "key_user_" + uid)
                .putString("phone", "138000000" + uid).putString("name", "").putString("head", "").commit();
    }

    /** The backend's reply to an action with a form body such as "uid=90&style=0". */
    static String post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DomainName.domainName + DomainName.controller + "&a=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** The order list of the order screen's page of that class (null until the page is made). */
    static ListView orders(FragmentActivity screen, Class<?> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.complete_listview);
        }
        return null;
    }

    /** The row of order oid in an order list, bound as the list binds it, or null. */
    static View row(ListView list, String oid) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (((JSONObject) list.getItemAtPosition(i)).optString("oid").equals(oid)) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }
}
