/*
 * Last registration step: collects nickname, age and sex, and posts them to the reg action with
 * the phone, password and verification code carried in the Intent. On a status of "1" it opens
 * LoginActivity and returns RESULT_OK. That result makes RegisterVerficationPhoneActivity, which
 * is waiting on startActivityForResult, finish as well. Any other status only shows the server's
 * message and keeps the form open.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class RegisterPersonalCenterActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    RadioButton maleRadioButton, femaleRadioButton;
    RadioGroup radioGroup;
    Button finishButton;
    EditText nickNameEditText, ageEditText;

    DomainName domainName = new DomainName();
    /**
     * judge and message hold the status and message of the last reply. They start null and keep
     * their old values if a later reply lacks those keys.
     */
    String judge = null;
    String message = null;

    /**
     * sex is "1" for male or "0" for female, set by getSex just before each request.
     */
    String phone, pwd, verfication, sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_personal_center);

        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        verfication = getIntent().getStringExtra("verfication");

        initView();
        initEvents();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        nickNameEditText = (EditText) findViewById(R.id.pc_nickname_edit);
        ageEditText = (EditText) findViewById(R.id.pc_age_edit);
        maleRadioButton = (RadioButton) findViewById(R.id.pc_male_radioButton);
        femaleRadioButton = (RadioButton) findViewById(R.id.pc_female_radioButton);
        finishButton = (Button) findViewById(R.id.finish_register_btn);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * If neither button is checked, sex keeps its previous value, which is null until one has been
     * chosen, and that value is sent.
     */
    private String getSex() {
        if (maleRadioButton.isChecked()) {
            sex = "1";
        } else if (femaleRadioButton.isChecked()) {
            sex = "0";
        }
        return sex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.finish_register_btn:
                // getSex must run first, because getRegister reads the sex field rather than
                // calling getSex itself.
                getSex();
                getRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the request asynchronously and returns at once with null; the outcome arrives only in
     * the handler callbacks.
     */
    public String getRegister() {
        String url = domainName.domainName + domainName.controller + "&a=reg";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Replies slower than 8000 ms end in onFailure.
        client.setResponseTimeout(8000);
        params.put("user", nickNameEditText.getText().toString());
        params.put("pass", pwd);
        params.put("phone", phone);
        params.put("sex", sex);
        params.put("age", ageEditText.getText().toString());
        params.put("code", verfication);

        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    // The status is read before data, so a missing data array is only logged and
                    // still leaves judge and message set for the check below.
                    judge = response.getString("status");
                    Log.d("gxy","judge:"+judge);
                    message = response.getString("message");
                    JSONArray data = response.getJSONArray("data");
                    Log.d("gxy","aa:"+data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The status is compared after trimming, so " 1" counts as success.
                if ("1".equals(judge.trim())) {
                    Toast.makeText(RegisterPersonalCenterActivity.this,
                            message, Toast.LENGTH_SHORT).show();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finishButton.setClickable(false);
                        }
                    });
                    Intent i = new Intent(RegisterPersonalCenterActivity.this,
                            LoginActivity.class);
                    startActivity(i);
                    // setResult must come before finish to reach the caller; RESULT_OK tells the
                    // verification screen to close too.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(RegisterPersonalCenterActivity.this,
                            message, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Failures such as a timeout go only to the default handler; no toast is shown and
                // the form stays usable.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }

}
