/*
 * Walks registration across its three screens (account details, SMS code and profile) by building
 * each activity from the Intent the previous one started, then logs in with the new account.
 * account fills the first screen and taps next, type sets a field, and next takes the next started
 * Intent and checks which activity it targets. The inherited smsCode supplies the code issued to a
 * number, and SignedIn.post asks the server directly whether the account exists. Each test uses
 * its own phone number, so accounts made by one test do not collide with another's.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job B2: register an account (phone and password, SMS code, profile), then log in with it. */
public class RegisterAccountActivityTest extends BackendTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call sees the activity started
     * after the previous check.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The third argument goes into the confirm-password field; passing a value different from pwd
     * exercises the mismatch check.
     */
    private RegisterAccountActivity account(String phone, String pwd, String again) {
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        type(a, R.id.register_phone_edit, phone);
        type(a, R.id.register_pwd_edit, pwd);
        type(a, R.id.et_makesure, again);
        a.findViewById(R.id.register_next_step_btn).performClick();
        return a;
    }

    @Test
    public void aNewAccountRegistersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_account_text).performClick();
        next(login, RegisterAccountActivity.class);

        // An 11-digit number passes the phone check that the 7-digit one in
        // aMalformedPhoneIsRefused fails.
        Intent toCode = next(account("13812345678", "pass88", "pass88"), RegisterVerficationPhoneActivity.class);
        RegisterVerficationPhoneActivity verify = Robolectric.buildActivity(RegisterVerficationPhoneActivity.class, toCode).setup().get();
        // The code is requested when the screen opens, and this toast confirms that the request
        // came back.
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // the code reaches the phone only, not the app
        assertEquals(0, verify.data.length());
        // smsCode gives the code issued to that number, which a user would type in from the SMS.
        type(verify, R.id.verification_codes_edit, smsCode("13812345678"));
        verify.findViewById(R.id.verification_next_step_btn).performClick();

        Intent toProfile = next(verify, RegisterPersonalCenterActivity.class);
        RegisterPersonalCenterActivity profile = Robolectric.buildActivity(RegisterPersonalCenterActivity.class, toProfile).setup().get();
        type(profile, R.id.pc_nickname_edit, "新用户");
        type(profile, R.id.pc_age_edit, "28");
        ((RadioButton) profile.findViewById(R.id.pc_female_radioButton)).setChecked(true);
        // Submitting the profile is where the account is created; the activity finishes only after
        // the server accepts, so isFinishing is polled.
        profile.findViewById(R.id.finish_register_btn).performClick();
        assertTrue(waitFor(profile::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        next(profile, LoginActivity.class);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_account_edit, "13812345678");
        type(again, R.id.login_pwd_edit, "pass88");
        again.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(again::isFinishing));
        // The nickname entered on the profile screen reaches the "user" prefs on login, which
        // shows the profile was saved with the account.
        assertEquals("新用户", again.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void aMalformedPhoneIsRefused() {
        // Seven digits are refused before any screen is started.
        RegisterAccountActivity a = account("1381234", "pass88", "pass88");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void differentPasswordsAreRefused() {
        RegisterAccountActivity a = account("13812345679", "pass88", "pass89");
        assertEquals("两次输入密码不同,请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeGoesNoFurtherAndCanBeTypedAgain() throws Exception {
        Intent toCode = next(account("13812345670", "pass88", "pass88"), RegisterVerficationPhoneActivity.class);
        RegisterVerficationPhoneActivity verify = Robolectric.buildActivity(RegisterVerficationPhoneActivity.class, toCode).setup().get();
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // The "x" prefix makes the code wrong but keeps it non-empty, so it gets past the code
        // screen's empty check.
        type(verify, R.id.verification_codes_edit, "x" + smsCode("13812345670"));
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        // The code screen does not check the code itself. It moves on to the profile, and the
        // wrong code is refused only when the profile is submitted.
        RegisterPersonalCenterActivity profile = Robolectric.buildActivity(RegisterPersonalCenterActivity.class,
                next(verify, RegisterPersonalCenterActivity.class)).setup().get();
        type(profile, R.id.pc_nickname_edit, "冒用者");
        profile.findViewById(R.id.finish_register_btn).performClick();
        assertTrue(waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Login status "0" shows that no account was created for the number.
        assertEquals("0", SignedIn.post("login", "phone", "13812345670", "pass", "pass88").getString("status"));

        // back on the code screen, which stayed, the right code is typed and the account is made
        assertFalse(verify.isFinishing());
        // The same code screen instance is used again, so the retry needs no new request.
        type(verify, R.id.verification_codes_edit, smsCode("13812345670"));
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        Intent toProfile = next(verify, RegisterPersonalCenterActivity.class);
        profile = Robolectric.buildActivity(RegisterPersonalCenterActivity.class, toProfile).setup().get();
        type(profile, R.id.pc_nickname_edit, "本人");
        profile.findViewById(R.id.finish_register_btn).performClick();
        assertTrue(waitFor(profile::isFinishing));
        // Delivers the profile's result code back to the code screen by hand, as the framework
        // would when the profile closes; the code screen finishes on that result, ending the flow.
        shadowOf(verify).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
        assertTrue(verify.isFinishing());
        // Status "1" now means the same password logs in, so the second attempt created the
        // account.
        assertEquals("1", SignedIn.post("login", "phone", "13812345670", "pass", "pass88").getString("status"));
    }

    @Test
    public void anEmptyCodeStaysToBeTyped() {
        Intent toCode = next(account("13812345671", "pass88", "pass88"), RegisterVerficationPhoneActivity.class);
        RegisterVerficationPhoneActivity verify = Robolectric.buildActivity(RegisterVerficationPhoneActivity.class, toCode).setup().get();
        // With nothing typed, the code screen refuses by itself, unlike the wrong code above,
        // which it passes on.
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(verify.isFinishing());
    }
}
