/*
 * Starts a WeChat payment. It shows the amount and stops early when WeChat is not installed.
 * Otherwise it posts the payment details to the backend, turns the first entry of the reply's data
 * array into a PayReq and hands it to the WeChat SDK. Every failure along the way is reported only
 * through the status text.
 */
package com.example.health_and_beauty.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Activity.PaymentOrderActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向后台取预支付参数，再调起微信。结果由 wxapi.WXPayEntryActivity 接收。
 * Extras: total_fee, type ("pay" 订单 / "red" 打赏 / "res" 预约), olist (type pay), doc_id, longtime, content.
 */
public class PayActivity extends Activity {

    private IWXAPI api;
    private TextView stateTextView;
    /**
     * Each is set once from the intent extras in onCreate, and any of them may be null when the
     * caller left that extra out.
     */
    private String olist, totalFee, type, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);

        olist = getIntent().getStringExtra("olist");
        totalFee = getIntent().getStringExtra("total_fee");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");

        ((TextView) findViewById(R.id.tv_price)).setText("￥" + totalFee);
        stateTextView = (TextView) findViewById(R.id.tv_show);
        ((LinearLayout) findViewById(R.id.back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registers with the WeChat SDK under PaymentOrderActivity.APP_ID, the id used for every
        // request on this screen.
        api = WXAPIFactory.createWXAPI(this, PaymentOrderActivity.APP_ID);
        api.registerApp(PaymentOrderActivity.APP_ID);
        // Without WeChat installed, no backend request is made at all.
        if (!api.isWXAppInstalled()) {
            stateTextView.setText("未安装微信客户端，订单未支付");
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        stateTextView.setText("获取订单中...");
        getPrepay();
    }

    // 订单用 order_pay，打赏/预约用 pay_info，pay_type=2 为微信
    private void getPrepay() {
        // Only type "pay" counts as an order; every other type, including null, goes to pay_info
        // with money and content.
        final boolean isOrder = "pay".equals(type);
        String url = DomainName.domainName + DomainName.controller + (isOrder ? "&a=order_pay" : "&a=pay_info");
        // Creates a new Volley queue for each call. Volley delivers both callbacks on the main
        // thread, so they can write the status text directly.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a reply shaped like {"data":[{...}]} and reads only the first
                    // element; a missing key or any other shape throws JSONException and ends in
                    // the failure text.
                    JSONObject json = new JSONObject(response).getJSONArray("data").getJSONObject(0);
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepay_id");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    // sendReq returning false means the request could not be passed to WeChat. The
                    // final payment result is not handled here.
                    if (!api.sendReq(req)) {
                        stateTextView.setText("调起微信失败，订单未支付");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stateTextView.setText("获取订单失败，订单未支付");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("gxy", "wx prepay error", error);
                stateTextView.setText("获取订单失败，订单未支付");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pay_type", "2");
                // Example: type "red" with total_fee "10" and content "tip" posts pay_type=2,
                // money=10 and content="tip支付"; without a content extra, the content is just "支付".
                if (isOrder) {
                    map.put("oidlist", olist);
                } else {
                    map.put("money", totalFee);
                    map.put("content", content == null ? "支付" : content + "支付");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
