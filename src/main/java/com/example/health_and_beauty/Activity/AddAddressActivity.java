/*
 * Collects a new shipping address and submits it without blocking. onCreate loads the user id and
 * apikey from the "user" preferences and wires up the back bar and the save button. addAddress
 * posts the trimmed fields to the my_shouhuo_address_add action through AsyncHttpClient. The
 * client is started from the main thread, so its callbacks can show the server's message and close
 * the screen directly.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {

    LinearLayout backLinearLayout;
    EditText nameEditText, phoneEditText, zipCodeEditText, areaEditText, detailsEditText;
    Button saveButton;

    SharedPreferences preferences;
    String uid, apikey;
    /**
     * These hold the status and message of the last server reply and keep their values across
     * submits.
     */
    String judge, message;
    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);

        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        nameEditText = (EditText) findViewById(R.id.address_receiver_name_edit);
        phoneEditText = (EditText) findViewById(R.id.address_mobile_phone_edit);
        zipCodeEditText = (EditText) findViewById(R.id.address_zip_code_edit);
        areaEditText = (EditText) findViewById(R.id.address_province_city_edit);
        detailsEditText = (EditText) findViewById(R.id.address_details_edit);
        saveButton = (Button) findViewById(R.id.save_btn);
        backLinearLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.save_btn:
                addAddress();
                break;
            default:
                break;
        }
    }

    // 提交新地址
    private void addAddress() {
        String url = domainName.domainName + domainName.controller + "&a=my_shouhuo_address_add";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // This limits the wait for a response to 8 seconds, after which onFailure runs.
        client.setResponseTimeout(8000);
        params.put("uid", uid);
        // The fields are trimmed but not checked, so empty values are sent as they are.
        params.put("name", nameEditText.getText().toString().trim());
        params.put("phone", phoneEditText.getText().toString().trim());
        params.put("zipcode", zipCodeEditText.getText().toString().trim());
        params.put("area", areaEditText.getText().toString().trim());
        params.put("address", detailsEditText.getText().toString().trim());
        params.put("apikey", apikey);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If status or message is missing, the exception is only printed, and the code
                // below uses whatever judge and message held from an earlier reply.
                try {
                    judge = response.getString("status");
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(AddAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                // Only status "1" closes the screen, and any other status keeps the form open for
                // another try. Putting the literal first also handles a null judge.
                if ("1".equals(judge)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Nothing is parsed here, so the toast shows the message of the previous reply, or
                // null if no reply has come yet.
                Toast.makeText(AddAddressActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
