/*
 * Login screen that prefills the user name and password from shared preferences and, when the
 * login button is tapped, checks both fields before calling the inherited login method. On API
 * level 23 and above it asks for storage permission through AndPermission, using request codes
 * that pair each request with its annotated grant and denial methods. As in the other screens,
 * onCreate hands its body to ScreenAspect as an OnCreateClosure that calls onCreateAroundBody.
 */
package com.example.administrator.twocodedemo;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.leo.magic.screen.ScreenAspect;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class LoginActivity extends ValidatyLoginActivity {
    private static final String TAG = "LoginActivity";
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private SharedPreferences sp;
    EditText userName;
    EditText password;
    private Button login;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.example.administrator.twocodedemo.LoginActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    // Body of onCreate, run by ScreenAspect through OnCreateClosure.
    static final void onCreateAroundBody(LoginActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // super.onCreate must come first, and this static method reaches it only through
        // superOnCreate.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_login);
        activity.sp = activity.getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE);
        activity.userName = (EditText) activity.findViewById(R.id.username);
        activity.password = (EditText) activity.findViewById(R.id.password);
        // Reads the last user name and password from this preferences file; with no value stored
        // each falls back to an empty string, so the field starts blank.
        activity.userName.setText( activity.sp.getString("loginLastUserName",""));
        activity.password.setText(activity.sp.getString("loginLastUserPwd",""));
        activity.login = (Button) activity.findViewById(R.id.login);

        activity.login.setOnClickListener(new ClickListener(activity));
        // Build.VERSION.SDK is the API level as a string, so it is parsed; below 23 no runtime
        // request is made.
        if (Integer.parseInt(Build.VERSION.SDK) >= 23) {//6.0才用动态权限
            activity.getReadPhoneCardePremission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    //增加动态权限
    /**
     * 存储权限申请
     *
     */
    public void getReadPhoneCardePremission(){
        AndPermission.with(this)
                .requestCode(102)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }
    /**
     * Both storage callbacks are empty, so granting or refusing leaves the screen as it is.
     */
    @PermissionYes(102)
    private void getReadPhoneCardeYes() {

        // Successfully.

    }
    @PermissionNo(102)
    private void getReadPhoneCardeNo() {

        // Failure.
    }
    /**
     * 摄像头权限
     */
    public void getCAMERAPremission(){
        AndPermission.with(this)
                .requestCode(103)
                .permission(Manifest.permission.CAMERA)
                .send();
    }
    /**
     * Empty as well; camera results change nothing here.
     */
    @PermissionYes(103)
    private void getCAMERAYes() {//摄像头权限
        // Successfully.
    }
    @PermissionNo(103)
    private void getReadCAMERANo() {
        // Failure.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes every result to AndPermission, which matches it by request code to the methods
        // annotated above.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the throwable leave unchanged; the return type only lets onCreate
        // write throw rethrow(...).
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the body of LoginActivity.onCreate when the aspect proceeds.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // Indices follow the array built in onCreate: activity, bundle, join point.
            LoginActivity.onCreateAroundBody((LoginActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static class ClickListener implements View.OnClickListener {

        ClickListener(LoginActivity activity) {
            this.activity = activity;
        }

        final LoginActivity activity;
        @Override
        public void onClick(View v) {
            // The checks are separate, so with both fields empty two toasts show; a field holding
            // only spaces has nonzero length and passes.
            if (TextUtils.isEmpty(activity.userName.getText().toString())){
                Toast.makeText(activity,"账号不能为空",  Toast.LENGTH_SHORT).show();
            }
            if (TextUtils.isEmpty(activity.password.getText().toString())){
                Toast.makeText(activity,"密码不能为空",  Toast.LENGTH_SHORT).show();
            }
            // Login runs only when both fields are non-empty; for example, user name "a" with an
            // empty password shows one toast and stops here.
            if (!TextUtils.isEmpty(activity.userName.getText().toString())&&   !TextUtils.isEmpty(activity.password.getText().toString())){
                activity.login(activity.userName.getText().toString(), activity.password.getText().toString());
            }

        }
    }
}
