/*
 * Takes a new password for the phone number and verification code handed over by the previous
 * screen, and posts them with Volley to the server's set_pass action. onCreate loads the "user"
 * preferences, reads the Intent extras and binds the views, after which the finish button drives
 * setPwd. When the reply has status "1", the phone and the trimmed password are saved to
 * preferences, the home screen is started, RESULT_OK is returned and this screen finishes. Any
 * other status only shows the server's message.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewPwdActivity extends Activity implements View.OnClickListener {
    EditText newPwdEditText;//新密码
    Button finishButton;//完成
    String code;
    String phone;
    SharedPreferences preferences;
    String apikey;
    SharedPreferences.Editor editor;
    JSONArray data;
    DomainName domainName = new DomainName();
    String judge = null;
    String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_new_pwd);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey",null);
        // Logs only whether a key exists, never its value.
        Log.d("gxy", "apikey loaded: " + (apikey != null));


        Intent intent = getIntent();
        // phone and code are kept as they arrive and are sent back unchanged in getParams.
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");

        initView();
        initEvents();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        newPwdEditText = (EditText) findViewById(R.id.snp_new_pwd_edit);
        finishButton = (Button) findViewById(R.id.snp_finish_btn);
    }

    /**
     * 初始化事件
     */
    private void initEvents(){
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.snp_finish_btn:
                setPwd();
                break;
        }
    }

    /**
     * 设置修改的密码
     */
    private void setPwd(){
        String httpurl = domainName.domainName + domainName.controller + "&a=set_pass";
        // A new queue is created on every tap of the finish button.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        //Request.Method.POST 请求方法 POST
        StringRequest strReq = new StringRequest(Request.Method.POST,
                httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", "response -> " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // If "status" or "message" is missing, getString throws; the catch below only
                    // prints the trace, so the user sees nothing.
                    judge = obj.getString("status");//判断提交是否成功
                    message = obj.getString("message");

                    // Trimmed so that a status such as " 1" still counts as success.
                    if("1".equals(judge.trim())){
                        Toast.makeText(SettingNewPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                        editor.putString("phone", phone);
                        // The field is read again when the response arrives, not taken from the
                        // value that was sent.
                        editor.putString("pwd", newPwdEditText.getText().toString().trim());
                        // commit writes synchronously, so the saved values are in place before
                        // HomeActivity starts.
                        editor.commit();

                        Intent intent = new Intent(SettingNewPwdActivity.this, HomeActivity.class);
                        startActivity(intent);

                        // The result is set before finish so that the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        SettingNewPwdActivity.this.finish();
                    }else{
                        Toast.makeText(SettingNewPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged; the screen stays open with no message
                        // shown.
                        Log.e("response", error.getMessage(), error);
                    }
                }) {

            @Override //Volley 这里需要复写 getParams
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("apikey", domainName.apikey);
                // No check is made on the input, so an empty field sends an empty string.
                params.put("pass", newPwdEditText.getText().toString().trim());
                params.put("code", code);
                return params;
            }

        };
        queue.add(strReq);
    }
}
