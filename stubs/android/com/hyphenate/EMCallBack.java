// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// the result of a chat call such as login.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
