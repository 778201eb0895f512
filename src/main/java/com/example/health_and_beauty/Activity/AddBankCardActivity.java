/*
 * Collects a bank card and submits it to the addbank action. onClick copies the four trimmed
 * fields into the activity's fields and starts runnable on a new thread only if none of them is
 * empty. runnable posts the fields with the user id and apikey from the "user" preferences and
 * parses status and message from the JSON reply. It then switches to the main thread to show the
 * message and to close the screen when the status is "1".
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡: cardholder, card number, phone and bank; on success the screen closes and
 * BankCardActivity reloads its list on resume.
 */
public class AddBankCardActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    EditText cardholderEditText, numEditText, phoneEditText, openBankEditText;
    Button addButton;
    SharedPreferences preferences;
    String userid;
    String apikey;
    /**
     * onClick takes this snapshot of the inputs on the main thread, and runnable reads it on the
     * worker thread. Each tap overwrites it.
     */
    String cardholder, bankid, phone, bankname;
    /**
     * The worker thread writes judge and message before it posts to the UI thread. If a reply
     * lacks a key, they keep the values from the previous reply.
     */
    String judge;
    String message;
    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_card);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        cardholderEditText = (EditText) findViewById(R.id.add_bank_card_cardholder_edit);
        numEditText = (EditText) findViewById(R.id.add_bank_card_num_edit);
        phoneEditText = (EditText) findViewById(R.id.add_bank_card_phone_edit);
        openBankEditText = (EditText) findViewById(R.id.add_bank_card_open_bank_edit);
        addButton = (Button) findViewById(R.id.add_bank_card_btn);
        backLinearLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.add_bank_card_btn:
                cardholder = cardholderEditText.getText().toString().trim();
                bankid = numEditText.getText().toString().trim();
                phone = phoneEditText.getText().toString().trim();
                bankname = openBankEditText.getText().toString().trim();
                // All four fields must be non-empty after trimming. For example, a cardholder of
                // three spaces trims to "", so the toast is shown and no request is sent.
                if ("".equals(cardholder) || "".equals(bankid) || "".equals(phone) || "".equals(bankname)) {
                    Toast.makeText(this, "请完成信息", Toast.LENGTH_SHORT).show();
                } else {
                    // 请求网络
                    new Thread(runnable).start();
                }
                break;
            default:
                break;
        }
    }

    //添加银行卡
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // A new client is created for every request. The blocking execute call below is
                // the reason this code runs off the main thread.
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=addbank";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("cardholder", cardholder));
                nameValuePairs.add(new BasicNameValuePair("bankid", bankid));
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("bankname", bankname));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                // The form is encoded in UTF-8, so non-ASCII input such as Chinese names and bank
                // names is sent in that encoding.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // A non-200 status has no visible effect: no toast is shown and the screen stays
                // open.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Toasts and finish must run on the main thread, so the result is posted
                    // there. judge and message were already set on this thread, just above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddBankCardActivity.this, message, Toast.LENGTH_SHORT).show();
                            // 添加成功后返回银行卡列表
                            if ("1".equals(judge)) {
                                finish();
                            }
                        }
                    });
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
