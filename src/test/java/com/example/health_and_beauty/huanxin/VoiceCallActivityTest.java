/*
 * Signs in user 1 and taps the call button on doctor 2's page through Chat2ActivityTest.tap. It
 * then builds VoiceCallActivity from the intent that the tap started. The checks are that an
 * outgoing call shows the doctor's account and the connecting state, and that hanging up finishes
 * the screen.
 */
package com.example.health_and_beauty.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job C18: voice-call a doctor from his page: the call screen shows the calling state and hangs up. */
public class VoiceCallActivityTest extends BackendTestBase {

    @Test
    public void callShowsTheDoctorsAccountAndHangsUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("apikey", "key_user_1").commit();
        Intent intent = Chat2ActivityTest.tap("2", R.id.ll_call);
        // The default of true means a missing extra fails the test, so the intent must say false
        // for an outgoing call.
        assertFalse(intent.getBooleanExtra("isComingCall", true));
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup().get();
        assertEquals("doctor2", ((TextView) call.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("正在连接对方…", ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString());
        call.findViewById(R.id.btn_hangup_call).performClick();
        assertTrue(call.isFinishing());
    }
}
