/*
 * Provides two static helpers: one lets an action proceed only for a logged-in user id and opens
 * the login screen otherwise, the other ends a worker thread's looper once a toast has had time to
 * show.
 */
package com.example.health_and_beauty.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.health_and_beauty.Activity.LoginActivity;

public class Comment {
    /** 1 when the user is logged in; otherwise opens the login screen and answers 0. */
    public static int GoToLogin(String userid, Context context) {
        // Both null and the empty string count as logged out.
        if (userid != null && !userid.equals("")) {
            return 1;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    /**
     * For a worker thread that has shown a toast on its own looper: quits that looper 4 s later,
     * once the toast has been shown and hidden, so that the Looper.loop() after this call returns
     * and the thread ends.
     */
    public static void quitLooperAfterToast() {
        // The no-argument Handler binds to the calling thread's looper, so this must run on the
        // worker thread after Looper.prepare() and before Looper.loop().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        }, 4000);
    }
}
