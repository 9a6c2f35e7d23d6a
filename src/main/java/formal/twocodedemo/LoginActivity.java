/*
 * Login screen that pre-fills the account and password fields from the last saved values in the
 * "ftpFileUrl" preferences. When both fields are filled, it passes them to the inherited login
 * method. On Android 6.0 and later it requests external-storage write permission at creation, and
 * results are forwarded to AndPermission, which dispatches to the annotated handlers by request
 * code.
 */
package formal.twocodedemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.twocodedemo.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

public class LoginActivity extends com.example.administrator.twocodedemo.ValidatyLoginActivity {
    private static final String TAG = "LoginActivity";
    EditText userName;
    EditText password;
    private Button login;
    private SharedPreferences sp;
    /**
     * Created while the activity is built, so it is bound to that thread's looper. A message with
     * what 222222 shows its obj as a short toast, and all others are ignored.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 222222:
                    Toast.makeText(LoginActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp=getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE);
        userName = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        // Reads loginLastUserName and loginLastUserPwd, which are different keys from the
        // loginUserName and loginUserPwd that ExampleGuideActivity reads; each field is empty when
        // nothing was saved.
        userName.setText(sp.getString("loginLastUserName",""));
        password.setText(sp.getString("loginLastUserPwd",""));
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field shows its own toast, so both toasts appear when both fields are
                // empty; login is called only when neither is empty.
                if (TextUtils.isEmpty(userName.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                }
                if (TextUtils.isEmpty(password.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
                if (!TextUtils.isEmpty(userName.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())) {
                    login(userName.getText().toString(), password.getText().toString());
                }
            }
        });
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.M) {
            getReadPhoneCardePremission();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 动态获取手机存储权限
     */
    public void getReadPhoneCardePremission() {
        // Request code 102 ties this request to the @PermissionYes(102) and @PermissionNo(102)
        // methods below.
        AndPermission.with(this)
                .requestCode(102)
                .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @PermissionYes(102)
    private void getReadPhoneCardeYes() {
    }

    @PermissionNo(102)
    private void getReadPhoneCardeNo() {
    }

    /**
     * 动态获取手机摄像头权限
     */
    public void getCAMERAPremission() {
        // Uses request code 103, which is answered by the two handlers that follow.
        AndPermission.with(this)
                .requestCode(103)
                .permission(android.Manifest.permission.CAMERA)
                .send();
    }

    @PermissionYes(103)
    private void getCAMERAYes() {

    }

    @PermissionNo(103)
    private void getReadCAMERANo() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Needed so AndPermission receives the system's answer and can call the annotated method
        // matching the request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
