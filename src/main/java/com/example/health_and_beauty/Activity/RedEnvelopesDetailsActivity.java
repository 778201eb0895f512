/*
 * Lets the user enter an amount and a message for a red envelope to a doctor. It passes them, with
 * the doctor id from the launching Intent, to DoctorPayActivity. The screen finishes itself
 * whenever it stops, so leaving it, including for the payment screen, closes it.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.health_and_beauty.R;

public class RedEnvelopesDetailsActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    EditText moneyEditText, leaveMessageEditText;
    Button insureButton;
    private String doctorId;

    // 定义SharedPreferences对象preferences
    private SharedPreferences preferences;
    // 定义SharedPreferences的内部接口editor
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_envelopes_detail);


        // getPreferences gives a preferences file private to this Activity, separate from the
        // app-wide "user" file read elsewhere.
        preferences = getPreferences(MODE_PRIVATE);
        editor = preferences.edit();
        doctorId = getIntent().getStringExtra("doctorId");

        initView();
        initEvents();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        moneyEditText = (EditText) findViewById(R.id.red_money_edit);
        leaveMessageEditText = (EditText) findViewById(R.id.red_leave_message_edit);
        insureButton = (Button) findViewById(R.id.red_insure_btn);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        insureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.red_insure_btn:
                // Amount and message are trimmed but not otherwise checked, so an empty amount
                // reaches DoctorPayActivity as an empty string. The red, redpacket and paytype
                // extras mark the payment as a red-envelope tip.
                Intent intent = new Intent(this, DoctorPayActivity.class);
                intent.putExtra("money", moneyEditText.getText().toString().trim());
                intent.putExtra("content", leaveMessageEditText.getText().toString().trim());
                intent.putExtra("doc_id", doctorId);
                intent.putExtra("red",true);
                intent.putExtra("redpacket","yes");
                intent.putExtra("paytype","打赏");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Because the screen finishes in onStop, pressing Back in DoctorPayActivity does not return
     * here but to the screen below.
     */
    @Override
    protected void onStop() {
        finish();
        super.onStop();
    }

}
