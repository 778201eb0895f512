package com.example.health_and_beauty.comment;

import android.content.Context;
import android.content.Intent;

import com.example.health_and_beauty.Activity.LoginActivity;

public class Comment {
    /** 1 when the user is logged in; otherwise opens the login screen and answers 0. */
    public static int GoToLogin(String userid, Context context) {
        if (userid != null && !userid.equals("")) {
            return 1;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }
}
