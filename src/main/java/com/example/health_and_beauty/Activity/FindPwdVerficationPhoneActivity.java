/*
 * Second step of password recovery. It takes the phone number from the previous screen, lets the
 * user type the SMS code or ask for a new one, and forwards both to SettingNewPwdActivity. That
 * screen is opened with startActivityForResult, so this one closes itself when the result is
 * RESULT_OK and stays open for any other result. getVCode posts find_pass_msg asynchronously and
 * shows the server's message when the status is "1".
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//找回密码：验证手机验证码
public class FindPwdVerficationPhoneActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    EditText verficationPhoneEditText;
    Button nextStepButton;
    private Button reacquire_btn;// 重新获取验证码按钮

    /**
     * phone comes from the "phone" extra and is sent unchanged with every resend and every
     * forward. message keeps the text of the last server reply.
     */
    String phone, message;// phone 接受上一个界面传过来的值
    JSONArray data;

    DomainName domainName = new DomainName();
    /**
     * Starts as null and then holds the status of the last find_pass_msg reply.
     */
    String judge = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verfication_phone);

        phone = getIntent().getStringExtra("phone");

        initView();
        initEvents();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        verficationPhoneEditText = (EditText) findViewById(R.id.verification_codes_edit);
        nextStepButton = (Button) findViewById(R.id.verification_next_step_btn);
        reacquire_btn = (Button) findViewById(R.id.reacquire_btn);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        reacquire_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.reacquire_btn:
                getVCode();
                break;
            case R.id.verification_next_step_btn:
                // The typed code goes on with the new password (set_pass), where the server checks it.
                // This screen stays until that has succeeded, so a refused code can be typed again.
                if (verficationPhoneEditText.getText().length() > 0) {
                    Intent intent = new Intent(FindPwdVerficationPhoneActivity.this, SettingNewPwdActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", verficationPhoneEditText.getText().toString());
                    // Request code 0 is never checked in onActivityResult, where only the result
                    // code matters.
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(FindPwdVerficationPhoneActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When that screen is left with the back key, the result defaults to RESULT_CANCELED, so
        // this step stays open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    // 重新获取验证码
    public String getVCode() {
        String url = domainName.domainName + domainName.controller + "&a=find_pass_msg";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The wait for a reply is limited to 8000 ms, after which onFailure runs.
        client.setResponseTimeout(8000);
        params.put("phone", phone);

        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // status and message are read before data. If data is missing or is not an array,
                // the exception comes after both are set, so the check below still sees them.
                try {
                    judge = response.getString("status");
                    message = response.getString("message");
                    data = response.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A status other than "1" shows nothing.
                if ("1".equals(judge.trim())) {
                    Toast.makeText(FindPwdVerficationPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No reply was parsed here, so message is whatever the last successful reply left,
                // or null if none has come yet.
                Toast.makeText(FindPwdVerficationPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        // The method always returns null, and all of its results come through the callbacks.
        return null;
    }
}
