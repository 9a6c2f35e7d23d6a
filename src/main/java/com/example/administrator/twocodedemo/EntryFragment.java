/*
 * Shows the last guide page, whose button picks the next screen from the login saved in the
 * "ftpFileUrl" preferences and then closes the host activity.
 */
package com.example.administrator.twocodedemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 引导页的最后一页：点击进入应用。没有保存的帐号时进入登录，有则进入主界面（后台登录由引导页发起）。
 */
public class EntryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry, container, false);
        Button entry = (Button) v.findViewById(R.id.entry);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved login is read at click time, so a login saved while this page is open
                // still counts; a missing key reads as "".
                SharedPreferences sp = getActivity().getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE);
                String userName = sp.getString("loginUserName", "");
                String password = sp.getString("loginUserPwd", "");
                Intent intent;
                // A stored name with an empty password still goes to LoginActivity.
                if (userName.isEmpty() || password.isEmpty()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), Main2Activity.class);
                }
                startActivity(intent);
                // Finishing the host means Back from the next screen does not return here.
                getActivity().finish();
            }
        });
        return v;
    }
}
