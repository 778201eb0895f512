/*
 * Logs a user in by phone and password. The result is stored in the "user" preferences, which the
 * other screens read for userid and apikey. login() posts the trimmed fields with the async
 * client. On status "1" it saves the first data element's fields, signs in to the chat server,
 * toasts and closes. Any other status only shows the server's message. The back, register and
 * forgot-password links either finish this screen or open the matching activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    EditText accountEditText;
    EditText pwdEditText;
    Button loginButton;
    TextView registerText;
    TextView forgetText;
    DomainName domainName = new DomainName();
    /**
     * These hold the last parsed reply. onFailure reuses message, so before any successful parse
     * its toast text is null.
     */
    String judge = null;
    String message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏Header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        accountEditText = (EditText) findViewById(R.id.login_account_edit);
        pwdEditText = (EditText) findViewById(R.id.login_pwd_edit);
        loginButton = (Button) findViewById(R.id.login_btn);
        registerText = (TextView) findViewById(R.id.register_account_text);
        forgetText = (TextView) findViewById(R.id.forget_psd_text);
        findViewById(R.id.back).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.register_account_text:
                startActivity(new Intent(LoginActivity.this, RegisterAccountActivity.class));
                break;
            case R.id.forget_psd_text:
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        String loginUrl = domainName.domainName + domainName.controller + "&a=login";
        AsyncHttpClient myClient = new AsyncHttpClient();
        RequestParams myParams = new RequestParams();
        // Replies slower than 8000 ms go to onFailure.
        myClient.setResponseTimeout(8000);
        // Both fields are trimmed, so spaces typed around the phone number or password are not
        // sent.
        myParams.put("phone", accountEditText.getText().toString().trim());
        myParams.put("pass", pwdEditText.getText().toString().trim());
        myClient.post(loginUrl, myParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    judge = response.getString("status");
                    message = response.getString("message");
                    // trim() accepts a status with surrounding whitespace. Any other value keeps
                    // the user on this screen.
                    if ("1".equals(judge.trim())) {
                        JSONObject user = response.getJSONArray("data").getJSONObject(0);
                        // The keys written here are the ones the other screens read. For example,
                        // LaywerPersonActivity rereads userid and apikey in onResume.
                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        editor.putString("userid", user.getString("id"));
                        editor.putString("uid", user.getString("uid"));
                        editor.putString("apikey", user.getString("apikey"));
                        editor.putString("phone", user.getString("phone"));
                        editor.putString("name", user.getString("user"));
                        editor.putString("head", user.getString("pic"));
                        // commit() writes synchronously, so the login is stored before finish()
                        // returns to the previous screen and its onResume runs.
                        editor.commit();
                        // 登录聊天服务器, as HomeActivity's LoginHX does
                        HomeActivity.loginChat(user.getString("phone"));
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Closes only after a successful login, which returns to the screen that
                        // opened this one.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
