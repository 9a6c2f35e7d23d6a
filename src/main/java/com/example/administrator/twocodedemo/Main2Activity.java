/*
 * A FormalMainActivity subclass that keeps a static reference to its live instance.
 */
package com.example.administrator.twocodedemo;

import android.os.Bundle;

import formal.twocodedemo.FormalMainActivity;

/**
 * 灰度帐号的主界面：与正式主界面相同（五个标签页），登录时按IsGray进入这里。
 * instance指向当前的灰度主界面，正式帐号登录后由登录流程关闭它。
 */
public class Main2Activity extends FormalMainActivity {
    public static Main2Activity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Clearing only a matching reference keeps an older instance's destruction from dropping a
        // newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
