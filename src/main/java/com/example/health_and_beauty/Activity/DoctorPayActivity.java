/*
 * Runs the payment screen for a doctor booking or tip. It reads the amount, doctor, time, message
 * and pay kind from the launching Intent. Picking Alipay starts a worker thread that posts to the
 * pay_info endpoint and, if the server's status is "1", hands the returned signed order to the
 * Alipay SDK on another thread. The SDK result comes back through mHandler on the main thread,
 * which stores the trade number and then records either a booking (getCallBack) or a tip (daShang)
 * over Volley. Picking WeChat hands the same data to PayActivity instead. Fields such as type,
 * signstr, jsonArray and cb_num are written on one thread and read on another, so each must be set
 * before the step that reads it starts.
 */
package com.example.health_and_beauty.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.weixin.PayActivity;
import com.example.health_and_beauty.comment.Comment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class DoctorPayActivity  extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    LinearLayout alipayLinearLayout;
    LinearLayout wechatLinearLayout;
    // 支付宝应用APPID
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    // 微信应用APP_ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 商户私钥，pkcs8格式

    public static final String RSA_PRIVATE = "";
    // 商户RSA2私钥
    public static final String RSA2_PRIVATE = "";
    /**
     * Message.what value that marks an Alipay pay result in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Message.what value that marks an Alipay authorization result in mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Payment channel, 1 for Alipay and 2 for WeChat. onClick sets it before anything reads it,
     * and it is sent as pay_type.
     */
    int type = 1;
    DomainName domainName = new DomainName();
    String httpurl;
    /**
     * The "data" array from the pay_info reply. For Alipay, element 0 holds signstr; for WeChat,
     * element 0 holds the fields wxPay copies into a PayReq.
     */
    JSONArray jsonArray;
    String money;//预约付款
    /**
     * Starts as an empty string so judge.trim() still works when the reply has no readable
     * "status" and this keeps its earlier value.
     */
    String judge = "";
    String message = "";
    /**
     * Signed Alipay order string taken from the pay_info reply. payV2 passes it unchanged to
     * PayTask.payV2.
     */
    String signstr;
    String productSignstr = "";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.d("szg", "resultInfo" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.d("szg", "resultStatus:" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(DoctorPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //支付成功后，直接回调并保存信息
                        try {
                            // The synchronous result is a JSON string. trade_no inside
                            // alipay_trade_app_pay_response becomes cb_num, which getCallBack and
                            // daShang then send to the server.
                            JSONObject jb = new JSONObject(resultInfo).getJSONObject("alipay_trade_app_pay_response");
                            cb_num = jb.getString("trade_no");
                            // paytype comes from the Intent. Any value other than these two shows
                            // the success Toast but saves nothing.
                            if ("预约".equals(paytype)) {
                                //进行预约并将信息保存
                                getCallBack();
                            } else if ("打赏".equals(paytype)) {
                                daShang();
                            }
                        } catch (JSONException e) {
                            // If the result JSON cannot be parsed, the success Toast has already
                            // been shown but no booking or tip is recorded.
                            e.printStackTrace();
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(DoctorPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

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
                        Toast.makeText(DoctorPayActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(DoctorPayActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast
                                .LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * The "user" preferences file, read once in onCreate to get userid.
     */
    private SharedPreferences preferences;
    /**
     * Null if no "userid" is stored. It is sent as "uid" in both save requests.
     */
    private String userid;//用户id；
    String leaveMessage;
    private String doctorId;
    private String longtime;
    /**
     * Written by mHandler from the Alipay trade_no before getCallBack or daShang runs, because
     * their getParams read it.
     */
    private String cb_num;//用于保存用户信息时需要传送的数据
    private String paytype;
    /**
     * When this is "yes", the pay_info content gets the 红包 suffix instead of 支付.
     */
    private String redpacket;
    /**
     * Read from the boolean Intent extra "red" (false if missing). It picks the "red" or "res"
     * type passed to PayActivity.
     */
    private boolean isred;
    public DoctorPayActivity() {
        // Field initializers run before the constructor body, so domainName already exists here.
        // The booking-save URL is built once from its parts.
        httpurl = domainName.domainName + domainName.controller + "&a=my_reservation_sub";
    }
    /**
     * Runs on a separate thread because HttpClient.execute blocks. Its result decides whether the
     * Alipay SDK is launched.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {
                HttpClient httpClient1 = new DefaultHttpClient();
                HttpPost request = new HttpPost(domainName.domainName + domainName.controller + "&a=pay_info");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pay_type", type + ""));//1是支付宝，2是微信
                params.add(new BasicNameValuePair("money", money));
                // Example: with leaveMessage "abc", the content is "abc红包" when redpacket is "yes"
                // and "abc支付" otherwise. A missing message gives "null支付".
                if ("yes".equals(redpacket)) {//红包上传给后台
                    params.add(new BasicNameValuePair("content", leaveMessage + "红包"));
                } else {//支付上传支付让后台存储对应内容
                    params.add(new BasicNameValuePair("content", leaveMessage + "支付"));
                }
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient1.execute(request);
                // Any status other than 200 is only logged, so the user sees no feedback.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String msg = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        jsonArray = jsonObject.getJSONArray("data");
                        // Only the Alipay path needs signstr; the WeChat path keeps the whole
                        // array.
                        if (type == 1) {
                            JSONObject object = jsonArray.getJSONObject(0);
                            signstr = object.getString("signstr");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This thread has no message queue, and Toast needs one off the main thread.
                    // prepare() creates it, and loop() at the end processes it until the looper is
                    // quit.
                    Looper.prepare();
                    // Only the status "1" continues to payment. The server's message is shown
                    // either way.
                    if ("1".equals(judge.trim())) {
                        Toast.makeText(DoctorPayActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (type == 1) {
                            payV2();
                        } else if (type == 2) {
                            wxPay(jsonArray);
                            Log.d("gxy", "555555Payment.productSignstr:" + jsonArray);

                        }
                    } else {
                        Toast.makeText(DoctorPayActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    // Called before loop() because loop() does not return until the looper is
                    // quit.
                    Comment.quitLooperAfterToast();
                    Looper.loop();

                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * WeChat SDK handle created and registered in onCreate. wxPay sends its PayReq through it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature cannot be requested.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_order);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        // Missing extras leave these fields null. They are later sent as they are in form fields
        // and request maps.
        money = getIntent().getStringExtra("money");
        doctorId = getIntent().getStringExtra("doc_id");
        longtime = getIntent().getStringExtra("longtime");
        leaveMessage = getIntent().getStringExtra("content");
        redpacket = getIntent().getStringExtra("redpacket");
        isred = getIntent().getBooleanExtra("red", false);
        paytype = getIntent().getStringExtra("paytype");
        //初始化微信的配置
        api = WXAPIFactory.createWXAPI(DoctorPayActivity.this, APP_ID, true);
        api.registerApp(APP_ID);

        initView();
        initEvents();

    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        alipayLinearLayout = (LinearLayout) findViewById(R.id.pay_alipay_layout);
        wechatLinearLayout = (LinearLayout) findViewById(R.id.pay_wechat_layout);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        alipayLinearLayout.setOnClickListener(this);
        wechatLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.pay_alipay_layout:
                // type is set before the thread starts, so the runnable sees 1 when it builds
                // pay_type and reads the reply.
                type = 1;
                new Thread(runnable).start();
                break;
            case R.id.pay_wechat_layout:
                type = 2;
                // WeChat payment is done in PayActivity, not by the runnable. This screen only
                // forwards the amount and doctor.
                Intent intent = new Intent(DoctorPayActivity.this, PayActivity.class);
                intent.putExtra("total_fee", money);
                intent.putExtra("doc_id", doctorId);
                // A tip sends type "red" and sets MyApplication.payDoc. A booking sends "res" plus
                // the time and message PayActivity needs.
                if (isred) {
                    intent.putExtra("type", "red");
                    MyApplication.payDoc = "yes";
                } else {
                    intent.putExtra("type", "res");
                    intent.putExtra("longtime", longtime);
                    intent.putExtra("content", leaveMessage);
                }//MyApplication的用于判断微信支付的时候使用的
                // MyApplication.payReser is set only for bookings, alongside payDoc above.
                if ("预约".equals(paytype)) {
                    MyApplication.payReser = "yes";
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void payV2() {
        // The signed order is copied into a final local so the pay thread uses the value present
        // when payV2 was called.
        final String orderInfo = signstr;   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DoctorPayActivity.this);
                // payV2 blocks until the user leaves the Alipay flow, so it runs off the main
                // thread. Its result map goes to mHandler under SDK_PAY_FLAG.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Saves a paid booking: posts the booking fields plus cb_num to httpurl. Success is judged
     * only by the reply message being exactly 预约成功.
     */
    private void getCallBack() {
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The reply is handled inside runOnUiThread, where startActivity and
                        // finish are run.
                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("message");
                                    if ("预约成功".equals(msg)) {
                                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DoctorPayActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        // On success it opens MyReservationActivity with the
                                        // doctor id and closes this screen. Any other message
                                        // shows a failure Toast and also closes it.
                                        Intent intent = new Intent(DoctorPayActivity.this, MyReservationActivity.class);
                                        intent.putExtra("id", doctorId);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DoctorPayActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        finish();
                                    }

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. No Toast is shown, and the screen stays open.
                Log.e("yuyue", error.getMessage(), error);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the POST body, so cb_num must already be set
                // by mHandler when the request is sent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", userid);
                map.put("doc_id", doctorId);
                map.put("apikey", domainName.apikey);
                map.put("money", money);
                map.put("apptime", longtime);
                map.put("content", leaveMessage);
                map.put("cb_num", cb_num);//根据支付宝返回的数据定义
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //保存打赏的信息
    private void daShang() {
        // Same pattern as getCallBack, but for the give_red_packets endpoint. Success is the
        // message 操作成功, after which it opens TransactionRecordActivity.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DomainName.domainName + domainName.controller + "&a=give_red_packets",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("message");
                                    if ("操作成功".equals(msg)) {
                                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DoctorPayActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        Intent intent = new Intent(DoctorPayActivity.this, TransactionRecordActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        DoctorPayActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DoctorPayActivity.this, "打赏失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        finish();
                                    }

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("这是个大问题错误", error.getMessage(), error);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Unlike the booking request, this one sends the doctor as "did" and sends no
                // apikey, time or content.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", userid);
                map.put("did", doctorId);
                map.put("money", money);
                map.put("cb_num", cb_num);//根据支付宝返回的数据定义
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //微信的回调获得数据
    private void wxPay(JSONArray result) {
        // Reached from the worker thread in runnable, whose prepared Looper lets these Toasts
        // show.
        Toast.makeText(DoctorPayActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
        try {
            JSONObject json = result.getJSONObject(0);
            // An element that contains a "data" key is treated as an error reply, and its retmsg
            // is shown instead of paying.
            if (json == null || json.has("data")) {
                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                Toast.makeText(DoctorPayActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();

            } else {
                Log.d("gxy", "wxPay.signstr:" + json);
                PayReq req = new PayReq();

                // Each PayReq field is copied from the server JSON as a string. A missing key
                // throws and ends up in the catch below.
                req.appId = json.getString("appid");
                Log.d("gxy", "PaymentOrderActivity.appId:" + req.appId);

                req.partnerId = json.getString("partnerid");
                Log.d("gxy", "PaymentOrderActivity.partnerId:" + req.partnerId);


                req.prepayId = json.getString("prepay_id");
                Log.d("gxy", "PaymentOrderActivity.prepayId:" + req.prepayId);

                req.nonceStr = json.getString("noncestr");
                Log.d("gxy", "PaymentOrderActivity.nonceStr:" + req.nonceStr);

                req.timeStamp = json.getString("timestamp");
                Log.d("gxy", "PaymentOrderActivity.timeStamp:" + req.timeStamp);

                req.packageValue = json.getString("package");
                Log.d("gxy", "PaymentOrderActivity.packageValue:" + req.packageValue);

                req.sign = json.getString("sign");
                Log.d("gxy", "PaymentOrderActivity.sign:" + req.sign);
                req.extData = "app data"; // optional
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                Toast.makeText(DoctorPayActivity.this, "调起支付", Toast.LENGTH_SHORT).show();
                // Hands the request to the WeChat app. The Toasts around it report only that the
                // request was sent, not whether payment succeeded.
                api.sendReq(req);
                Toast.makeText(DoctorPayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure while reading the element or building the request is logged and shown as
            // a Toast; no payment is sent.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(DoctorPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStop() {
        // The activity finishes whenever it stops being visible, for example after startActivity
        // for WeChat or on leaving the app, so going back never returns here.
        finish();
        super.onStop();
    }
}
