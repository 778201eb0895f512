/*
 * Pays an order through Alipay or WeChat, depending on the row tapped and the paytype extra. For
 * paytype "购物车", Alipay posts the order ids to order_pay, while WeChat goes straight to
 * PayActivity. For "处方", both channels first post to recipe_order, which returns the order ids and
 * the signing data. The background Runnables write the reply into shared fields (judge, message,
 * olist, signstr, productSignstr, totalfee), which payV2 and the WeChat intent read afterwards. On
 * Alipay, payV2 runs the SDK PayTask on its own thread and mHandler handles the result. On
 * success, askMoreTime posts the trade number to ordercallback and then opens an order screen
 * chosen by isOnlyPro.
 */
package com.example.health_and_beauty.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Alipay.AuthResult;
import com.example.health_and_beauty.Alipay.PayResult;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.weixin.PayActivity;
import com.example.health_and_beauty.wxapi.WXPayEntryActivity;
import com.example.health_and_beauty.comment.Comment;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrderActivity extends Activity implements View.OnClickListener {

    LinearLayout backLinearLayout;
    LinearLayout alipayLinearLayout;
    LinearLayout wechatLinearLayout;
    String olist;
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //APPID
    /**
     * The chosen channel, 1 for Alipay and 2 for WeChat. It is sent as pay_type and decides which
     * fields the Runnables read from the reply.
     */
    int type = 2;
    private String uid; //用户ID
    private String rec_id;
    private String send_id;
    private String paytype;
    private String isOnlyPro;
    private String out_trade_no;
    private String trade_no;
    private IWXAPI api;
    Double proMoney;
    String totalfee;
    private String resultInfo;
    /**
     * Set to false by the first tap on either pay row so a second tap starts nothing; only
     * requestFailed sets it back to true.
     */
    private boolean isFirstClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_order);
        // The comma of order ids sent as oidlist. recipe_order later replaces it with the ids from
        // its own reply.
        olist=getIntent().getStringExtra("olist");
        System.out.println("olist="+olist);
        paytype = getIntent().getStringExtra("paytype");
        uid = getIntent().getStringExtra("uid");
        rec_id = getIntent().getStringExtra("rec_id");
        send_id = getIntent().getStringExtra("send_id");
        // isOnlyPro is only read after a successful Alipay payment, to pick which order screen to
        // open.
        isOnlyPro = getIntent().getStringExtra("isOnlyPro");

        initView();
        initEvents();
        totalfee=getIntent().getStringExtra("totalfee");
    }


    private void initView() {
        backLinearLayout=(LinearLayout) findViewById(R.id.back_layout);
        alipayLinearLayout=(LinearLayout) findViewById(R.id.pay_alipay_layout);
        wechatLinearLayout=(LinearLayout) findViewById(R.id.pay_wechat_layout);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        alipayLinearLayout.setOnClickListener(this);
        wechatLinearLayout.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        // Finishing in onStop means that leaving this screen, for example for PayActivity or the
        // Alipay UI, ends it rather than leaving it in the back stack.
        finish();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.pay_alipay_layout:
                if(isFirstClick) {
                    // type is set before the thread starts because both Runnables read it when
                    // building the request and parsing the reply.
                    type = 1;
                    if ("购物车".equals(paytype)) {
                        new Thread(runnable).start();
                    } else if ("处方".equals(paytype)) {
                       new Thread(runnable2).start();
                    }
                    isFirstClick = false;
                }
                break;
            case R.id.pay_wechat_layout:
                if(isFirstClick) {
                    isFirstClick=false;
                    type = 2;
                    if ("购物车".equals(paytype)) {
                        Intent intent = new Intent(PaymentOrderActivity.this, PayActivity.class);
                        // For the cart, no server call is made here: the order ids are stored on
                        // WXPayEntryActivity and sent to PayActivity along with the total fee from
                        // this screen's extras.
                        WXPayEntryActivity.oid = olist;
                        intent.putExtra("olist", olist);
                        intent.putExtra("total_fee", totalfee);
                        intent.putExtra("type", "pay");
                        intent.putExtra("paytype", paytype);
                        intent.putExtra("isOnlyPro", isOnlyPro);
                        startActivity(intent);
                    } else if ("处方".equals(paytype)) {
                        // For a prescription, the order and amount come from recipe_order, and
                        // runnable2 opens PayActivity itself once the reply is parsed.
                        new Thread(runnable2).start();
                    }
                }


                break;
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    String judge = "";
    String message = "";
    String productSignstr = "";
    String signstr = "";
    /**
     * Written by the worker threads and read later by payV2, mHandler and the intents. Each value
     * stays as it is until the next reply overwrites it.
     */
    JSONArray jsonArray;
    Runnable runnable2=new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(domainName.domainName+domainName.controller+"&a=recipe_order");
            List<NameValuePair> nameValuePairList=new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("rec_id",rec_id));
            nameValuePairList.add(new BasicNameValuePair("uid",uid));
            nameValuePairList.add(new BasicNameValuePair("send_id",send_id));
            // pay_type decides which fields the reply holds: oidlists and signstr for Alipay, or
            // olist, sign and money for WeChat.
            nameValuePairList.add(new BasicNameValuePair("pay_type",type+""));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList,"UTF-8"));
                HttpResponse httpResponse=httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of data is used.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        if(type==1) {
                            olist = jsonObject1.getString("oidlists");
                            signstr = jsonObject1.getString("signstr");
                        }else if(type==2){
                            olist = jsonObject1.getString("olist");
                            // The WeChat order ids are also stored on WXPayEntryActivity, as in
                            // the cart path of onClick.
                            WXPayEntryActivity.oid=olist;
                            productSignstr = jsonObject1.getString("sign");
                            totalfee = jsonObject1.getString("money");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Preparing a Looper on this worker thread lets it show Toasts. Each Runnable
                    // gets a fresh Thread, so prepare is called only once per thread.
                    Looper.prepare();
                    if ("1".equals(judge.trim())) {
                        Toast.makeText(PaymentOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (type == 1) {
                            // payV2 captures the signstr parsed just above, so it has to run after
                            // the parse; it starts its own thread.
                            payV2();
                        } else if (type == 2) {
                            Intent intent = new Intent(PaymentOrderActivity.this, PayActivity.class);
                            intent.putExtra("olist", olist);
                            intent.putExtra("type", "pay");
                            intent.putExtra("total_fee", totalfee);
                            startActivity(intent);

                        }
                        // The screen closes right after PayActivity is started or payV2 is
                        // launched. The Alipay result still reaches mHandler afterwards.
                        PaymentOrderActivity.this.finish();
                    } else {
                        Toast.makeText(PaymentOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    // loop blocks this thread until its looper quits, which is why it is the last
                    // step.
                    Looper.loop();
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                    // Only transport failures and non-200 statuses reach requestFailed. A JSON
                    // error falls through to the status check with whatever judge already held.
                    requestFailed();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                requestFailed();
            } catch (IOException e) {
                e.printStackTrace();
                requestFailed();
            }
        }
    };
    DomainName domainName=new DomainName();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(domainName.domainName+domainName.controller+"&a=order_pay");
            List<NameValuePair> nameValuePairList=new ArrayList<>();
            // olist here is still the extras value, since only runnable2 replaces it.
            nameValuePairList.add(new BasicNameValuePair("oidlist",olist));
            nameValuePairList.add(new BasicNameValuePair("pay_type",type+""));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList,"UTF-8"));
                HttpResponse httpResponse=httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = null;
                        // This Runnable is started only from the Alipay row, so in practice type
                        // is 1 and signstr is the value payV2 reads.
                        if(type==1) {
                            jsonObject1 = jsonArray.getJSONObject(0);
                            signstr = jsonObject1.getString("signstr");
                        }else if(type==2){
                           jsonObject1 = jsonArray.getJSONObject(0);
                            productSignstr = jsonObject1.getString("sign");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Looper.prepare();
                    if ("1".equals(judge.trim())) {
                        Toast.makeText(PaymentOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Here finish comes before payV2, unlike runnable2; the payment result
                        // still arrives through mHandler.
                        PaymentOrderActivity.this.finish();
                        if(type==1) {
                            payV2();
                        }

                    } else {
                        Toast.makeText(PaymentOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Comment.quitLooperAfterToast();
                    Looper.loop();
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                    requestFailed();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                requestFailed();
            } catch (IOException e) {
                e.printStackTrace();
                requestFailed();
            }
        }
    };

    /**
     * A pay request that got no reply (no network, or a status other than 200): the user is told,
     * and the pay buttons take a tap again.
     */
    private void requestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the flag reset and the Toast happen together with
                // click handling.
                isFirstClick = true;
                Toast.makeText(PaymentOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Keeps the raw result string. On success the trade_no inside
                    // alipay_trade_app_pay_response is taken out and passed to askMoreTime, which
                    // reads it from this field.
                    resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            trade_no = jsonObject1.getString("trade_no");
                            askMoreTime();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any status other than success is reported as a failure and the screen
                        // closes, so no retry is offered from here.
                        Toast.makeText(PaymentOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        PaymentOrderActivity.this.finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PaymentOrderActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PaymentOrderActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //调用支付接口
    public void payV2() {
        // Captured now, so a later reply that overwrites signstr does not change this payment.
        final String orderInfo = signstr;


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the user leaves the Alipay screen, which is why this
                // runs on its own thread and returns the result through mHandler.
                PayTask alipay = new PayTask(PaymentOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The result map becomes msg.obj, and the SDK_PAY_FLAG case casts it back to
                // Map<String, String>.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reports a finished Alipay payment to the ordercallback endpoint. It sends oid as the order
     * ids and cb_num as trade_no, so it must run after mHandler has set trade_no.
     */
    private void askMoreTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = domainName.domainName+domainName.controller+"&a=ordercallback"; //回调更改订单接口
                // A new Volley request queue is created on every call.
                RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // The response body is not checked. When isOnlyPro is "yes",
                                // MyProjectIndentActivity opens; when it is "no", MyIndentActivity
                                // opens with trade_no and olist; any other value opens nothing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if("yes".equals(isOnlyPro)) {
                                        Intent intent = new Intent(PaymentOrderActivity.this, MyProjectIndentActivity.class);
                                        PaymentOrderActivity.this.startActivity(intent);
                                        }else if("no".equals(isOnlyPro)){
                                            Intent intent = new Intent(PaymentOrderActivity.this, MyIndentActivity.class);
                                            intent.putExtra("trade_no", trade_no);
                                            intent.putExtra("olist", olist);
                                            PaymentOrderActivity.this.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Paid, but the order is not marked yet: the user has to know.
                        Toast.makeText(PaymentOrderActivity.this, "支付成功，订单更新失败，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        // askMoreTime is reached only from the Alipay result path, and pay_style
                        // is fixed at 1, the same value type uses for Alipay.
                        map.put("oid", olist);
                        map.put("cb_num", trade_no);
                        map.put("pay_style", "1");

                        return map;
                    }
                };
                // Volley sends the request asynchronously, so this method returns before either
                // listener runs.
                mQueue.add(stringRequest);

            }
        }).run();
    }

}
