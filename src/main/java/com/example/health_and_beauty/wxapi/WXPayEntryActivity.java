/*
 * Shows the outcome of a WeChat payment and, on success, tells the backend which orders were paid
 * before opening the order list. The static oid must be set by the paying screen before WeChat is
 * opened. It is read when onResp decides whether to notify, and read again when Volley builds the
 * POST body. onCreate and onNewIntent pass their intent to the same IWXAPI, so a result that
 * reaches an already open screen is still handled.
 */
package com.example.health_and_beauty.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Activity.MyIndentActivity;
import com.example.health_and_beauty.Activity.MyProjectIndentActivity;
import com.example.health_and_beauty.Activity.PaymentOrderActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果回调。oid 由支付页面在调起微信前写入（订单号，逗号分隔）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every instance and set outside this class. It is cleared only in the success
     * listener, so after an error response it keeps its value.
     */
    public static String oid;
    private IWXAPI api;
    private TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        resultTextView = (TextView) findViewById(R.id.tv_show);
        ((LinearLayout) findViewById(R.id.back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the same APP_ID as PaymentOrderActivity. handleIntent reads the result from the
        // intent and passes it to onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, PaymentOrderActivity.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest result rather
        // than the one that created the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-command responses are handled; any other response leaves the screen as it is.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // 0 is the SDK's success code and -2 is user cancel. Every other code shows the generic
        // failure text.
        if (resp.errCode == 0) {
            resultTextView.setText("支付成功");
            // With no oid, the success text still shows but the backend is not called, and the
            // screen stays open until back is tapped.
            if (oid != null) {
                // The PayResp's prepayId is sent to the backend as cb_num.
                orderCallback(((PayResp) resp).prepayId);
            }
        } else if (resp.errCode == -2) {
            resultTextView.setText("支付已取消，订单未支付");
        } else {
            resultTextView.setText("支付失败，订单未支付");
        }
    }

    // 通知后台订单已支付，然后打开订单列表
    private void orderCallback(final String cbNum) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                DomainName.domainName + DomainName.controller + "&a=ordercallback", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent intent;
                // Only the exact string "yes" opens the project order list. null or any other
                // value opens MyIndentActivity, and "yes".equals cannot throw on null.
                if ("yes".equals(MyApplication.isOnlyPro)) {
                    intent = new Intent(WXPayEntryActivity.this, MyProjectIndentActivity.class);
                } else {
                    intent = new Intent(WXPayEntryActivity.this, MyIndentActivity.class);
                }
                startActivity(intent);
                // Cleared before finishing, so a later result arriving with no new oid skips the
                // callback.
                oid = null;
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged: oid stays set and the screen keeps showing the
                // success text.
                Log.e("gxy", "ordercallback error", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so oid is read at that
                // moment, not when orderCallback was entered.
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", oid);
                map.put("cb_num", cbNum);
                map.put("pay_style", "2");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
