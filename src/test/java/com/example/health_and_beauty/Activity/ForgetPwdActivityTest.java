/*
 * Walks the password-reset chain. The login screen's link leads to ForgetPwdActivity (phone), then
 * FindPwdVerficationPhoneActivity (code), then SettingNewPwdActivity (new password), each built
 * from the intent the one before it started. The SMS code is read from the test backend with
 * smsCode, because the app never receives it. Results are checked by logging in with SignedIn.post
 * and reading status, where "1" means accepted and "0" refused. The second test shows that a wrong
 * code is only rejected at the final submit, and that the code screen stays open for another try.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job B3: reset a forgotten password (phone, SMS code, new password); the new password then logs in. */
public class ForgetPwdActivityTest extends BackendTestBase {

    /** From the login screen's link to the code screen of that phone. */
    private Intent askCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_psd_text).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), toForget.getComponent().getClassName());
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();
        ((EditText) forget.findViewById(R.id.forget_phone_edit)).setText(phone);
        // Submitting the phone asks the backend to send a code; the screen finishes and starts the
        // code screen after that reply, hence the wait.
        forget.findViewById(R.id.forget_finish_btn).performClick();
        assertTrue(waitFor(forget::isFinishing));
        Intent toCode = shadowOf(forget).getNextStartedActivity();
        assertEquals(FindPwdVerficationPhoneActivity.class.getName(), toCode.getComponent().getClassName());
        assertEquals(phone, toCode.getStringExtra("phone"));
        // the code reaches the phone only, not the app
        assertNull(toCode.getStringExtra("fpwdCode"));
        return toCode;
    }

    @Test
    public void aResetPasswordLogsIn() throws Exception {
        // The account is registered with the password 123456, which the old-password login checks
        // below rely on.
        SignedIn.register("13812340001", "忘记密码");
        Intent toCode = askCode("13812340001");
        FindPwdVerficationPhoneActivity verify = Robolectric.buildActivity(FindPwdVerficationPhoneActivity.class, toCode).setup().get();
        ((EditText) verify.findViewById(R.id.verification_codes_edit)).setText(smsCode("13812340001"));
        // The code screen passes the typed code on without checking it, so the backend's answer to
        // the final submit decides.
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        Intent toNew = shadowOf(verify).getNextStartedActivity();
        assertEquals(SettingNewPwdActivity.class.getName(), toNew.getComponent().getClassName());

        SettingNewPwdActivity setPwd = Robolectric.buildActivity(SettingNewPwdActivity.class, toNew).setup().get();
        ((EditText) setPwd.findViewById(R.id.snp_new_pwd_edit)).setText("newpass1");
        setPwd.findViewById(R.id.snp_finish_btn).performClick();
        // The new-password screen finishes only after the backend accepts the change.
        assertTrue(waitFor(setPwd::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(setPwd).getNextStartedActivity().getComponent().getClassName());

        // After the reset, the old password is refused and the new one is accepted.
        assertEquals("0", SignedIn.post("login", "phone", "13812340001", "pass", "123456").getString("status"));
        assertEquals("1", SignedIn.post("login", "phone", "13812340001", "pass", "newpass1").getString("status"));
    }

    @Test
    public void aWrongCodeIsRefusedAndCanBeTypedAgain() throws Exception {
        SignedIn.register("13812340002", "忘记密码2");
        Intent toCode = askCode("13812340002");
        FindPwdVerficationPhoneActivity verify = Robolectric.buildActivity(FindPwdVerficationPhoneActivity.class, toCode).setup().get();
        ((EditText) verify.findViewById(R.id.verification_codes_edit)).setText("000000x");
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        // Even a wrong code reaches the new-password screen; only its submit is refused.
        SettingNewPwdActivity setPwd = Robolectric.buildActivity(SettingNewPwdActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) setPwd.findViewById(R.id.snp_new_pwd_edit)).setText("stolen1");
        setPwd.findViewById(R.id.snp_finish_btn).performClick();
        assertTrue(waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(setPwd).getNextStartedActivity());
        // The password is unchanged: the attempted one is refused and the original still works.
        assertEquals("0", SignedIn.post("login", "phone", "13812340002", "pass", "stolen1").getString("status"));
        assertEquals("1", SignedIn.post("login", "phone", "13812340002", "pass", "123456").getString("status"));

        // back on the code screen, which stayed, the right code is typed and the password is set
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.verification_codes_edit)).setText(smsCode("13812340002"));
        verify.findViewById(R.id.verification_next_step_btn).performClick();
        Intent toNew = shadowOf(verify).getNextStartedActivity();
        setPwd = Robolectric.buildActivity(SettingNewPwdActivity.class, toNew).setup().get();
        ((EditText) setPwd.findViewById(R.id.snp_new_pwd_edit)).setText("newpass2");
        setPwd.findViewById(R.id.snp_finish_btn).performClick();
        assertTrue(waitFor(setPwd::isFinishing));
        // Separately built activities do not pass results to each other, so the new-password
        // screen's result code is handed back by hand; the code screen finishes itself on
        // receiving it.
        shadowOf(verify).receiveResult(toNew, shadowOf(setPwd).getResultCode(), null);
        assertTrue(verify.isFinishing());
        assertEquals("1", SignedIn.post("login", "phone", "13812340002", "pass", "newpass2").getString("status"));
    }
}
