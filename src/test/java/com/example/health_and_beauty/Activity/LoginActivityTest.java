/*
 * Logs in through the form, typing phone and password and clicking the button. A right password
 * must finish the screen, store the user's keys in the "user" preferences, show the success toast
 * and sign the chat client in as that phone. A wrong password must show the server's message, keep
 * the screen open and store nothing.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job B1: log in. */
public class LoginActivityTest extends BackendTestBase {

    /**
     * Typing and clicking happen on a fully set-up screen; the caller waits for the outcome, since
     * the login request replies later.
     */
    private LoginActivity typeAndLogin(String phone, String pass) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_edit)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pwd_edit)).setText(pass);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void seededUserLogsInAndPrefsHoldTheKeys() {
        // Signing the chat client out first makes getCurrentUser at the end reflect this login,
        // not a user left signed in by an earlier test.
        EMClient.getInstance().logout(true);
        LoginActivity activity = typeAndLogin("13800000001", "123456");
        // Finishing the screen is the sign of success; all prefs checks below come after it.
        assertTrue(waitFor(activity::isFinishing));
        SharedPreferences prefs = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("userid", null));
        assertEquals("1", prefs.getString("uid", null));
        assertEquals("13800000001", prefs.getString("phone", null));
        assertEquals("小美", prefs.getString("name", null));
        // apikey and head are only checked for presence, since their values come from the backend.
        assertTrue(prefs.contains("apikey"));
        assertTrue(prefs.contains("head"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNothing() {
        LoginActivity activity = typeAndLogin("13800000001", "wrong");
        // Any toast ends the wait; its text must then be the message the server returned.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No "userid" key was written, so a failed login leaves the preferences empty.
        assertNull(activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", null));
    }
}
