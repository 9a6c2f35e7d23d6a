// Stand-in for the library AndPermission 1.x (com.yanzhenjie.permission), written for this app:
// that version is served by no registry. Only the members the app calls are here.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * One permission request, built by AndPermission.with(...), then requestCode(...),
 * permission(...) and send(). The answer comes to the Activity's or Fragment's
 * onRequestPermissionsResult, which hands it to AndPermission.onRequestPermissionsResult.
 */
public class Request {
    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions.clone();
        return this;
    }

    /**
     * Asks the platform for the permissions; the platform answers even when they are already
     * granted.
     */
    public void send() {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
