// Stand-in for the Alipay SDK's PayTask (billing), which can't be had here. Every payment answers
// unpaid (resultStatus "6001", cancelled by the user) unless a test's own call has set another
// status with setResultStatusForTest; "9000" answers paid with a trade number.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatusForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the following payments answer; null restores "6001". */
    public static void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }

    /**
     * Unlike Alipay's payV2, which opens payment for orderInfo, this stub ignores both arguments
     * and answers the set status at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatusForTest == null ? "6001" : resultStatusForTest;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"" + System.currentTimeMillis() + "\"}}");
        } else {
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
