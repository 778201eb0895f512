/*
 * First registration step: checks the phone number and the two password fields. It then hands
 * phone and password to RegisterVerficationPhoneActivity and closes itself, so Back from the next
 * step does not return here.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.health_and_beauty.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAccountActivity extends Activity implements View.OnClickListener {
    EditText phoneEditText, pwdEditText;
    private EditText et_makesure;
    Button nextStepButton;
    LinearLayout backLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_account);
        initView();
        initEvents();
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.register_phone_edit);
        pwdEditText = (EditText) findViewById(R.id.register_pwd_edit);
        nextStepButton = (Button) findViewById(R.id.register_next_step_btn);
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        et_makesure = (EditText) findViewById(R.id.et_makesure);
    }

    private void initEvents() {
        nextStepButton.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
    }

    /**
     * The number must be exactly 11 digits: 13, 14, 15, 17 or 18 followed by eight more digits,
     * with no spaces or prefix. "13812345678" matches; "12812345678" and "+8613812345678" do not.
     * The pattern is compiled again on every call.
     */
    public static boolean isPhone(String inputText) {
        Pattern p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Checks run in order: phone, then both passwords non-empty, then equal; each failure
            // shows its own toast and stops there.
            case R.id.register_next_step_btn:
                if (isPhone(phoneEditText.getText().toString())) {
                    // Only emptiness is checked, so any non-empty password, even a single space,
                    // passes.
                    if (!TextUtils.isEmpty(pwdEditText.getText())&&!TextUtils.isEmpty(et_makesure.getText())) {
                        if (pwdEditText.getText().toString().equals(et_makesure.getText().toString())) {
                            Intent intent = new Intent(RegisterAccountActivity.this, RegisterVerficationPhoneActivity.class);
                            intent.putExtra("phone", phoneEditText.getText().toString());
                            intent.putExtra("pwd", pwdEditText.getText().toString());
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(this,"两次输入密码不同,请重新输入",Toast.LENGTH_SHORT).show();
                            pwdEditText.setText("");
                            et_makesure.setText("");
                        }
                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

}
