/*
 * Logs a user in and routes the app onward. login posts the name, an MD5 hash of the password and
 * the installed versionCode, and its Callback parses the JSON reply, sending UI work back through
 * runOnUiThread and two Handlers. On success it copies server URLs into Constants, then either
 * shows updateHandler's upgrade dialog or saves store and account data and opens the screen chosen
 * by IsGray; rejected or unparsable replies go to toastHandler. A download writes pad.apk to
 * external storage and installs it only if its package name and signatures match this app.
 * saveLoginInfo needs sp, which is opened in onCreate.
 */
package formal.twocodedemo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.StoreInfo;

import cn.leo.magic.screen.ScreenAspect;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.Main2Activity;
import com.example.administrator.twocodedemo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.BaseDialog;
import utils.OkHttpUtils;

/**
 * 登录验证
 */

public class ValidatyLoginActivity extends FragmentActivity {
    /**
     * Static description of onCreate as a join point, filled once by initStaticParts in the static
     * initialiser and reused by every onCreate call to build its JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    /**
     * Password as typed; login hashes it with md5 for the request, while saveLoginInfo stores this
     * value as it is.
     */
    private String password;//密码
    private String userName;//用户名

    //登录用户ID
    private String loginUserId;
    /**
     * Preferences file "ftpFileUrl", opened in the onCreate body; it is null until then, and
     * saveLoginInfo writes through it.
     */
    private SharedPreferences sp;
    /**
     * Last parsed login reply; saveLoginInfo reads store and user fields from it, so login's
     * onResponse must have set it first.
     */
    private JSONObject loginJson;//服务器返回json
    /**
     * versionCode of the installed package, read in login; it keeps its earlier value, 0 at first,
     * if the package lookup fails.
     */
    private int version;
    //升级请求
    private BaseDialog updateDialog;//升级弹出框
    private Button updateApp;//升级按纽
    private TextView updateVersion;//更新的版本框
    private TextView updateContent;//更新内容
    private Button confirm;//确定按纽

    private String versionNmae;//软件更新的版本名称
    private String versionContent;//软件版本的内容
    /**
     * Set from VersionInfo.IsMust before the update message is sent; when true, the dialog's
     * confirm button exits the app instead of continuing the login.
     */
    private Boolean isMust;//是否强制更新
    /**
     * Taken from the reply's IsGray: true routes to Main2Activity, false to FormalMainActivity.
     */
    private boolean isGray;
    /**
     * Download progress dialog, created when the upgrade button is tapped; appDownload's callbacks
     * dismiss it if it is non-null.
     */
    private BaseDialog progressDialog;//进度框
    /**
     * currentPro and bar are looked up when the progress dialog opens, and appDownload posts
     * progress into them, so they must be set before it starts.
     */
    private TextView currentPro;
    private ProgressBar bar;
    /**
     * Shown only when LoginActivity is on top at login time, which is why the response callbacks
     * check it for null.
     */
    private ProgressDialog imageDialog;//进度框对象

    //门店保存的实体类
    private String brandId;  //品牌ID
    /**
     * These four store fields are filled by saveLoginInfo from the login reply and then written
     * out as a single StoreInfo row.
     */
    private String brandName;//品牌名称
    private String storeId;  //门店Id
    private String storeName;//门店名称

    /**
     * Builds the upgrade dialog on the main thread when login sends what 333333; it reads
     * versionNmae, versionContent, isMust and isGray, which login sets before sending.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                //填写基本的内容
                updateDialog = BaseDialog.showLoginDialog(ValidatyLoginActivity.this, R.layout.activity2_main_update_dialog, Gravity.CENTER);
                updateVersion = (TextView) updateDialog.getView(R.id.updateversion);
                updateVersion.setText(String.format("最新的软件版本号为:" + versionNmae));
                updateContent = (TextView) updateDialog.getView(R.id.updatecontent);
                // Turns literal backslash-n sequences in the server's Remark into real line
                // breaks, so a text like fix A\nfix B shows on two lines.
                updateContent.setText(versionContent.replace("\\n", "\n"));
                confirm = (Button) updateDialog.getView(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A forced update gives no way past the dialog: confirming finishes every
                        // task of the app rather than saving the login.
                        if (isMust)//如果强制升级，则退出应用
                        {
                            //手动关闭Activity
                            exitApp();
                        } else {
                            //保存登录信息
                            saveLoginInfo();
                            // Same routing as login's no-update branch: Main2Activity unless
                            // FormalMainActivity is already on top, otherwise FormalMainActivity
                            // plus finishing any live Main2Activity instance.
                            if (isGray) {
                                String activityName = getRunningActivityName();
                                if (!activityName.equals(FormalMainActivity.class.getName())) {
                                    Intent intent = new Intent(ValidatyLoginActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }
                            } else {
                                //跳转到主界面Activity
                                Intent intent = new Intent(ValidatyLoginActivity.this, FormalMainActivity.class);
                                startActivity(intent);
                                if (Main2Activity.instance != null) {
                                    Main2Activity.instance.finish();
                                }
                            }
                        }
                        updateDialog.dismiss();
                    }
                });
                //升级按纽
                updateApp = (Button) updateDialog.getView(R.id.updateapp);
                updateApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //隐藏升级弹出框
                        updateDialog.dismiss();
                        // The package is fetched from the fixed path pad/pad.apk under
                        // Constants.baseUrl, which login has just replaced with the server's YUrl.
                        String downloadUrl = String.format("%s/pad/pad.apk", Constants.baseUrl);
                        //下载进度框
                        progressDialog = BaseDialog.showLoginDialog(ValidatyLoginActivity.this, R.layout.progressbar, Gravity.CENTER);
                        //不能手动取消
                        progressDialog.setCancelable(false);
                        currentPro = (TextView) progressDialog.getView(R.id.current_pro);
                        bar = (ProgressBar) progressDialog.getView(R.id.bar);//进度条框
                        // appDownload writes into currentPro and bar, so both are looked up before
                        // this call.
                        appDownload(downloadUrl);
                    }
                });
            }
        }
    };

    /**
     * Handles what 222222, which login's onResponse sends with a message in obj: it shows the
     * text, then opens LoginActivity unless that activity is already on top, so a failure reached
     * from another screen falls back to the login screen.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(ValidatyLoginActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                //非登录界面时
                String activityName = getRunningActivityName();
                if (!activityName.equals("com.example.administrator.twocodedemo.LoginActivity")) {
                    //跳转到登录界面Activity
                    Intent intent = new Intent(ValidatyLoginActivity.this, com.example.administrator.twocodedemo.LoginActivity.class);
                    startActivity(intent);
                }

            }
        }
    };

    static {
        // Runs once when the class loads, so onCreateStaticPart is ready before the first
        // onCreate.
        initStaticParts();
    }

    /**
     * Describes onCreate (declaring type, one Bundle parameter, void return) as a method-execution
     * join point for the aspect runtime.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ValidatyLoginActivity.java", ValidatyLoginActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "formal.twocodedemo.ValidatyLoginActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 77);
    }

    /**
     * The actual onCreate body, invoked through OnCreateClosure.run: it reaches the framework
     * onCreate through superOnCreate, then opens the private preferences that saveLoginInfo writes
     * to.
     */
    static final void onCreateAroundBody(ValidatyLoginActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.sp = activity.getSharedPreferences("ftpFileUrl", MODE_PRIVATE);
    }

    //onCreate经ScreenAspect切面环绕执行
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does not run its body directly: it packs this activity, the Bundle and a
        // JoinPoint into an OnCreateClosure and hands it to ScreenAspect.around, which reaches
        // onCreateAroundBody through the closure.
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked ones included, escape unchanged even though
            // onCreate declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * MD5加密，32位小写
     */
    public static String md5(String string) {
        // Null or empty input yields an empty string rather than a digest.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255, so byte -1 gives "ff" rather than
                // "ffffffff"; single digits are zero-padded, so 0x0a gives "0a", and 16 bytes give
                // 32 lowercase hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable, returning the same empty string as
        // empty input.
        return "";
    }

    //获取运行的Activity名称
    private String getRunningActivityName() {
        // Class name of the top activity in the most recent task; login, both Handlers and the
        // routing code compare it to decide whether to show a dialog or start an activity.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    //登录
    public void login(String name, String pwd) {
        // The progress dialog appears only when the login screen itself is on top, so logins
        // started from other screens show no dialog.
        String activityName = getRunningActivityName();
        if (activityName.equals("com.example.administrator.twocodedemo.LoginActivity")) {
            imageDialog = ProgressDialog.show(this, "", "正在进行登录", false, true);
            imageDialog.setCanceledOnTouchOutside(false);
        }
        this.userName = name;
        this.password = pwd;
        OkHttpUtils http = new OkHttpUtils(20);
        //MD5加密
        String encryptionPassword = md5(password);
        //PackageManager管理程序包
        PackageManager manager = getPackageManager();
        // If the package lookup throws, the exception is ignored and the current value of version
        // is still sent.
        try {
            //获得指定的包信息
            PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
            //获得版本号
            version = packageInfo.versionCode;
        } catch (Exception e) {
        }
        //请求的参数
        RequestBody body = new FormBody.Builder()
                .add("LoginName", userName)
                .add("Password", encryptionPassword)
                .add("VersionId", String.valueOf(version))
                .add("SoftNO", "android.store")
                .build();
        //请求的url
        String url = String.format(Constants.loginbaseUrl + "/api/Pad/Login/PostLogin1");
        // The reply is handled asynchronously in this Callback; dialog dismissal is posted through
        // runOnUiThread, while the upgrade dialog and error toasts go through the Handlers.
        http.postEnqueue(url, new Callback() {
            @Override
            //请求失败时
            public void onFailure(Call call, IOException e) {
                //终止进度
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageDialog != null)
                            imageDialog.dismiss();
                        Toast.makeText(ValidatyLoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //终止进度
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageDialog != null)
                            imageDialog.dismiss();
                    }
                });
                try {
                    //返回的结果
                    String result = response.body().string();
                    // A malformed body or a missing key throws JSONException and lands in the
                    // catch below, which reports a generic login failure.
                    loginJson = new JSONObject(result);
                    //登录成功的标识
                    Boolean loadFlag = loginJson.getBoolean("IsSuccess");
                    //登录成功为true
                    if (loadFlag) {
                        //将YUrl 赋值给BaseUrl
                        Constants.baseUrl = loginJson.getString("YUrl");
                        //将YGUrl 赋值给ygbaseUrl
                        Constants.ygbaseUrl = loginJson.getString("YGUrl");
                        //是否允许新功能标志
                        if (loginJson.getBoolean("IsGray") == true) {
                            isGray = true;
                        } else {
                            isGray = false;
                        }
                        final String ISNEWVERSION = "IsNewVersion";
                        Boolean isNewVersion = loginJson.getBoolean(ISNEWVERSION);
                        // When an update exists, its details are stored in fields before the
                        // message is posted, because updateHandler reads them when it runs.
                        if (isNewVersion) {
                            final String VERSIONINFO = "VersionInfo";
                            JSONObject versionJSONObject = loginJson.getJSONObject(VERSIONINFO);
                            //版本号
                            final String VERSIONNO = "VersionNO";
                            versionNmae = versionJSONObject.getString(VERSIONNO);
                            //获取版本内容
                            final String REMARK = "Remark";
                            versionContent = versionJSONObject.getString(REMARK);
                            //获取是否强制更新
                            final String ISMUST = "IsMust";
                            isMust = versionJSONObject.getBoolean(ISMUST);
                            //调用升级对话框
                            Message msg = new Message();
                            msg.what = 333333;
                            updateHandler.sendMessage(msg);
                        } else {
                            //保存登录信息
                            saveLoginInfo();
                            // Same routing as the confirm button in updateHandler, run here
                            // directly from the callback when no update is pending.
                            if (isGray) {
                                String activityName = getRunningActivityName();
                                if (!activityName.equals(FormalMainActivity.class.getName())) {
                                    Intent intent = new Intent(ValidatyLoginActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }
                            } else {
                                //跳转到主界面Activity
                                Intent intent = new Intent(ValidatyLoginActivity.this, FormalMainActivity.class);
                                startActivity(intent);
                                if (Main2Activity.instance != null) {
                                    Main2Activity.instance.finish();
                                }
                            }
                        }
                    } else {
                        // Server rejected the login: its Msg text is passed to toastHandler for
                        // display.
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = loginJson.getString("Msg");
                        toastHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "登录失败";
                    toastHandler.sendMessage(msg);
                }
            }
        }, body);
    }

    //下载apk文件
    public void appDownload(String urlStr) {
        // Streams the APK through OkHttpUtils.downloadFile; the Callback writes the body to disk
        // and reports progress into bar and currentPro, which the upgrade button must have set
        // first.
        OkHttpUtils okHttp = new OkHttpUtils(120);
        okHttp.downloadFile(urlStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the progress dialog is closed; the download is not
                // retried.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The file is always saved as filedownload/pad.apk on external storage,
                    // replacing any earlier download.
                    File dir = new File(Environment.getExternalStorageDirectory(), "/filedownload");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    //文件名称
                    final String fileName = "pad.apk";
                    File file = new File(dir, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        // Percent of bytes received so far, truncated to an int: 51200 of 204800
                        // bytes gives 0.25 * 100 = 25, shown as "25%".
                        final int progress = (int) (sum * 1.0f / total * 100);
                        final String proStr = String.format("%d%%", progress);
                        //下载中
                        bar.post(new Runnable() {
                            @Override
                            public void run() {
                                //设置进度条
                                bar.setProgress(progress);
                            }
                        });
                        currentPro.post(new Runnable() {
                            @Override
                            public void run() {
                                //设置现在下载进度
                                currentPro.setText(proStr);
                            }
                        });
                    }
                    fos.flush();
                    if (progressDialog != null) {
                        //点击进度框周围,进度框消失
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.dismiss();
                    }
                    //校验安装包与当前应用的包名和签名一致后,跳转到安装界面
                    if (isSignedLikeThisApp(file)) {
                        installApk(file);
                    } else {
                        // A file that fails the package and signature check is deleted instead of
                        // being offered for install.
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any failure while writing or checking the file just closes the dialog; the
                    // finally block closes both streams in every case.
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    //判断下载的安装包是否与当前应用包名相同且签名一致
    private boolean isSignedLikeThisApp(File file) {
        // Returns false when the archive can't be parsed, carries no signatures or names another
        // package; otherwise returns true only if the installed app has at least one signature and
        // both signature arrays are equal element by element, in the same order.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //进入安装页面
    protected void installApk(File file) {
        Intent intent = new Intent();
        // From Android N a file URI can't be handed to another app, so the APK is shared through
        // FileProvider under the authority package name plus ".fileprovider", with read permission
        // granted; older versions pass the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            /**参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件*/
            Uri apkFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Finishes and removes every task of this app returned by getAppTasks, which needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitApp() {
        ActivityManager am = (ActivityManager) getApplicationContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            task.finishAndRemoveTask();
        }
    }

    //保存登录信息
    public void saveLoginInfo() {
        // Replaces all StoreInfo rows with one built from loginJson, then writes ftpFileUrl, the
        // user id, and the current and last-used name and password into sp. Any exception skips
        // the remaining steps without notice: a missing StoreName key leaves the StoreInfo table
        // empty and sp unchanged.
        try {
            //首先删除门店信息
            DataSupport.deleteAll(StoreInfo.class);
            this.brandId = loginJson.getString("BrandId");
            this.brandName = loginJson.getString("BrandName");
            this.storeId = loginJson.getString("StoreId");
            this.storeName = loginJson.getString("StoreName");
            //将门店信息保存到数据库中
            StoreInfo dao = new StoreInfo();
            dao.setBrandId(brandId);
            dao.setBrandName(brandName);
            dao.setStoreId(storeId);
            dao.setStoreName(storeName);
            dao.save();
            //保存ftp文件的url
            SharedPreferences.Editor editor = sp.edit();
            //登录用户ID
            this.loginUserId = loginJson.getString("LoginUserId");
            //将ftpfileurl字符串封装到sp文件中去
            editor.putString("ftpFileUrl", loginJson.getString("ftpFileUrl"));
            editor.putString("loginUserId", loginUserId);
            editor.putString("loginUserName", userName);
            editor.putString("loginUserPwd", password);
            //已经登录过的帐号信息
            editor.putString("loginLastUserName", userName);
            editor.putString("loginLastUserPwd", password);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Always throws and never returns; the generic cast makes the throw unchecked, and the return
     * type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateAroundBody reach FragmentActivity.onCreate, which a static method
     * cannot call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Carries the activity, Bundle and JoinPoint captured in onCreate; run ignores its argument
     * and calls onCreateAroundBody with the stored state.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ValidatyLoginActivity.onCreateAroundBody((ValidatyLoginActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
