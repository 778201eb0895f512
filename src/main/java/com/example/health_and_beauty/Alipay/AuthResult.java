/*
 * Splits the result string of an Alipay auth response into its result_code and auth_code values,
 * and keeps resultStatus as given.
 */
package com.example.health_and_beauty.Alipay;

import java.util.Map;

//支付宝授权结果：result 形如 success="true"&result_code="200"&auth_code="..."
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * A null map or a missing "result" leaves the fields not yet set as null. With removeBrackets
     * true, the pair result_code="200" stores 200 without its quotes. Keys other than result_code
     * and auth_code are ignored.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            // The length check keeps a value made of one lone quote from being cut to an invalid
            // range.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
