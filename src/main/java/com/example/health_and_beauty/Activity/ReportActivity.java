/*
 * Lets the user write a report against the circle named by the "circleId" extra and submit it.
 * onCreate reads uid and apikey from the "user" preferences and wires the back and send views.
 * sendReport posts uid, id, content and apikey with AsyncHttpClient. The reply's status and
 * message are stored in fields, the message is shown as a toast, and the screen closes only when
 * status is "1".
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报圈子
 */
public class ReportActivity extends Activity implements View.OnClickListener {

    LinearLayout backLinearLayout;
    EditText contentEditText;
    ImageView sendImageView;

    SharedPreferences preferences;
    String uid, apikey, circleId;
    /**
     * Set by the latest successful reply. They keep their earlier values when a later reply cannot
     * be read.
     */
    String judge, message;
    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);
        circleId = getIntent().getStringExtra("circleId");

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        contentEditText = (EditText) findViewById(R.id.report_content_edit);
        sendImageView = (ImageView) findViewById(R.id.report_send_image);
        backLinearLayout.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.report_send_image:
                sendReport();
                break;
            default:
                break;
        }
    }

    // 提交举报
    private void sendReport() {
        String url = domainName.domainName + domainName.controller + "&a=user_life_circle_report";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Waits at most 8000 ms (8 s) for the response.
        client.setResponseTimeout(8000);
        params.put("uid", uid);
        params.put("id", circleId);
        // The content is sent exactly as typed, even when empty.
        params.put("content", contentEditText.getText().toString());
        params.put("apikey", apikey);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // If "status" is missing, the exception skips reading "message" as well, so
                    // both fields stay as they were.
                    judge = response.getString("status");
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
                // Calling "1".equals(judge) avoids a NullPointerException when judge is null. Any
                // status other than "1" keeps the screen open so the user can try again.
                if ("1".equals(judge)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure, the toast repeats whatever message the previous reply left in the
                // field.
                Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
