package com.example.administrator.twocodedemo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class LoginActivity$ClickListener implements View.OnClickListener {

    LoginActivity$ClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;
    @Override
    public void onClick(View v) {
        // The two checks are independent, so an empty account and an empty password each show
        // their own toast.
        if (TextUtils.isEmpty(activity.userName.getText().toString())){
            Toast.makeText(activity,"账号不能为空",  Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.isEmpty(activity.password.getText().toString())){
            Toast.makeText(activity,"密码不能为空",  Toast.LENGTH_SHORT).show();
        }
        // Login is attempted only when both fields are non-empty, and the text is read again at
        // this point.
        if (!TextUtils.isEmpty(activity.userName.getText().toString())&&   !TextUtils.isEmpty(activity.password.getText().toString())){
            activity.login(activity.userName.getText().toString(), activity.password.getText().toString());
        }

    }
}
