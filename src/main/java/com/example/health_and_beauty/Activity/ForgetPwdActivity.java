/*
 * Starts password recovery. The button posts the typed phone number to the find_pass_msg action.
 * When the reply's status is "1", it shows the server message, opens
 * FindPwdVerficationPhoneActivity with the same number in the "phone" extra, and closes this
 * screen. Any other status keeps the user on this screen to try again, and a network failure only
 * shows the last stored message.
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
import android.widget.Toast;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
    EditText phoneEditText;
    Button sendPwdButton;
    DomainName domainName = new DomainName();
    /**
     * Hold the status and message of the last response. They persist between clicks, so onFailure
     * can show text from an earlier reply.
     */
    String judge = null;
    String message = null;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏Header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        initView();
        initEvents();
    }

    /*
           *
           * 初始化视图
           */
    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.forget_phone_edit);
        sendPwdButton = (Button) findViewById(R.id.forget_finish_btn);
    }

    /**
     * 事件初始化
     */
    private void initEvents() {
        sendPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_finish_btn:
                // The send button is the only view registered with this listener.
                getFingPwd();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the phone number and returns null at once. The result is handled only in the callbacks
     * below.
     */
    public String getFingPwd() {
        String url = domainName.domainName + domainName.controller + "&a=find_pass_msg";
        AsyncHttpClient myClient = new AsyncHttpClient();
        RequestParams myParams = new RequestParams();
        myClient.setResponseTimeout(8000);
        // The phone number is read at click time and sent exactly as typed, with no check on the
        // device.
        myParams.put("phone", phoneEditText.getText().toString());
        myClient.post(url, myParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    // The SMS code goes to the phone only; the server checks the typed one when the password is set.


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only status "1" moves the user on. Any other status just leaves the user on this
                // screen.
                if ("1".equals(judge.trim())) {
                    Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent intentphone = new Intent(ForgetPwdActivity.this, FindPwdVerficationPhoneActivity.class);
                    // The number is read from the field again when the response arrives. If it was
                    // edited while the request was pending, the next screen gets the new text.
                    intentphone.putExtra("phone", phoneEditText.getText().toString());
                    startActivity(intentphone);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // verification screen does not return here.
                    finish();
                }


                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows the stored message from an earlier response, because no text is read from
                // this failure.
                Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }

}
