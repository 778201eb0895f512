/*
 * Shows a call screen with the peer's account name from the username extra and a fixed connecting
 * status; the hang-up button only closes the screen.
 */
package com.example.health_and_beauty.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.health_and_beauty.R;

/**
 * 语音通话：extra username 为对方的聊天账号。显示对方和呼叫状态，挂断后关闭。
 */
public class VoiceCallActivity extends Activity implements View.OnClickListener {
    TextView nickTextView;
    TextView callStateTextView;
    Button hangupButton;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, because the no-title feature must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_voice_call);
        username = getIntent().getStringExtra("username");

        nickTextView = (TextView) findViewById(R.id.tv_nick);
        callStateTextView = (TextView) findViewById(R.id.tv_call_state);
        hangupButton = (Button) findViewById(R.id.btn_hangup_call);
        nickTextView.setText(username);
        // The status is set once from a string resource, and this class never changes it
        // afterwards.
        callStateTextView.setText(R.string.Are_connected_to_each_other);
        hangupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hangup_call:
                finish();
                break;
            default:
                break;
        }
    }
}
