/*
 * Shows the signed-in user's bank cards, lets a long press delete one and lets a tap return its
 * bank id to the caller. onCreate reads the user id and API key from the "user" preferences.
 * runnable posts them to the banklist action on a worker thread and hands the raw reply to
 * handler, which builds a fresh BankCardAdapter on the main thread. A long press stores the card's
 * bid and opens a confirm dialog whose confirm button runs runnable2; that posts the delete, shows
 * the server message and, on status "1", starts runnable again to reload the list.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.BankCardAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.comment.Comment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    LinearLayout backLinearLayout;
    RelativeLayout addBankCardRelativeLayout;
    ListView bankCardListView;
    BankCardAdapter bankCardAdapter;
    /**
     * Filled by runnable, keyed by each card's index in the reply's data array; put overwrites
     * whatever was at the same index.
     */
    HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();//保存数据

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String userid;
    String apikey;
    /**
     * Id of the card last pressed, set from the adapter by a tap or a long press; runnable2 reads
     * it on its worker thread when posting the delete.
     */
    String bid;
    /**
     * judge and message hold the status and text of the last delete reply and are written and read
     * only inside runnable2.
     */
    String judge;
    String message;
    String bankName;
    String bankId;
    /**
     * Created on the main thread, so handleMessage runs there and may touch the ListView. msg.obj
     * is the whole response body from runnable, handed to BankCardAdapter unparsed; each reply
     * replaces the adapter instead of updating the old one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            bankCardAdapter = new BankCardAdapter(BankCardActivity.this, data);
            bankCardAdapter.notifyDataSetChanged();
            bankCardListView.setAdapter(bankCardAdapter);
        }
    };

    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card);

        // Both values are null when the preferences hold no login, and they are still sent as form
        // fields.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        initView();
        initEvents();

        // 请求网络
        new Thread(runnable).start();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        bankCardListView = (ListView) findViewById(R.id.bank_card_listview);
        addBankCardRelativeLayout = (RelativeLayout) findViewById(R.id.add_bank_card_layout);

        // bankCardAdapter is still null here; the list gets a real adapter only when handler
        // receives the first reply.
        bankCardListView.setAdapter(bankCardAdapter);

    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        addBankCardRelativeLayout.setOnClickListener(this);
        bankCardListView.setOnItemLongClickListener(this);
        bankCardListView.setOnItemClickListener(this);
    }

    /**
     * Runs after onCreate and again each time the activity returns to view, for example after
     * AddBankCardActivity finishes, so cards added there show up.
     */
    protected void onResume() {
        new Thread(runnable).start();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;
            case R.id.add_bank_card_layout:
                Intent addBankCard = new Intent(BankCardActivity.this, AddBankCardActivity.class);
                startActivity(addBankCard);
                break;

            default:
                break;
        }
    }

    //获取银行卡列表
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=banklist";

                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Any status other than 200 sends nothing to handler, so the list shown stays as
                // it was.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());

                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Example: a reply {"data":[A,B]} puts A at key 0 and B at key 1.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bankcardObject = (JSONObject) jsonArray.get(i);
                            content.put(i, bankcardObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sent even when JSON parsing failed, because the adapter receives the raw
                    // string anyway.
                    Message msg = new Message();
                    msg.obj = dataString;
                    handler.sendMessage(msg);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //删除银行卡
    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=delbank";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("bid", bid));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());
                    // Cleared first, so a reply without them counts as a failure, not as an earlier delete's result.
                    judge = null;
                    message = "删除失败";
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        Log.d("gxy", "jsonObject:" + jsonObject);


                        // getString throws on a missing key, so whatever was read before the throw
                        // is kept. A reply without a data array throws on the next line, after
                        // judge and message are already set.
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        jsonObject.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //在子线程开启Toast
                    Looper.prepare();
                    // The status is compared after trimming, so " 1" also counts as success; a
                    // reload is started only on success.
                    if (judge != null && "1".equals(judge.trim())) {
                        Toast.makeText(BankCardActivity.this, message, Toast.LENGTH_SHORT).show();
                        // 删除成功后刷新列表
                        new Thread(runnable).start();
                    } else {
                        Toast.makeText(BankCardActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    // Looper.loop() does not return until this thread's looper quits, so the
                    // worker stays alive while the Toast is shown.
                    Looper.loop();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //对话框
    private void startDialog() {
        // The confirm and cancel views sit in the inflated layout, not as dialog buttons. Their
        // listeners are attached after builder.show() returns the dialog they must dismiss.
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_delete_bank_card, null);
        TextView cancelTextView = (TextView) layout.findViewById(R.id.dialog_cancel_text);
        TextView insureTextView = (TextView) layout.findViewById(R.id.dialog_insure_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.create();
        final AlertDialog deleteDialog = builder.show();

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        insureTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 请求网络
                new Thread(runnable2).start();
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // Returning true consumes the long press, so onItemClick does not also fire and finish the
        // activity.
        bid = bankCardAdapter.getId(position);
        startDialog();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only bankId goes back to the caller, under the "bankid" key with result code 100; bid
        // and bankName are kept on fields only.
        bid = bankCardAdapter.getId(position);
        bankName =bankCardAdapter.getBankName(position);
        bankId = bankCardAdapter.getBankId(position);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bankid",bankId);
        data.putExtras(bundle);
        setResult(100, data);
        finish();
    }

}
