/*
 * Logs a user in against a server, then opens one of two main screens or first offers an app
 * update. login() hashes the password, posts it with the installed version code, and on success
 * copies the server base URLs into Constants. A reply flagging a newer version goes to
 * updateHandler's dialog; otherwise saveLoginInfo() stores store details in LitePal and
 * credentials in SharedPreferences, then Main2Activity (IsGray) or FormalMainActivity starts.
 * Failures go to toastHandler, which opens LoginActivity unless it is already on top. onCreate
 * must run first because it sets sp, which saveLoginInfo needs.
 */
package com.example.administrator.twocodedemo;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.StoreInfo;

import cn.leo.magic.screen.ScreenAspect;

import formal.twocodedemo.FormalMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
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

public class ValidatyLoginActivity extends FragmentActivity {
    /**
     * Built once in the static initializer and reused by every onCreate call to make that call's
     * join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private String password;
    private String userName;
    /**
     * Version code of the installed package, sent as VersionId; if the lookup fails it keeps its
     * previous value, 0 on the first call.
     */
    private int version;
    private SharedPreferences sp;
    private String loginUserId;
    /**
     * Last login reply; saveLoginInfo reads it later, including from the update dialog's confirm
     * button, so login must have set it first.
     */
    private JSONObject loginJson;
    /**
     * Set only when the reply has IsNewVersion true, and unboxed in the confirm click handler.
     */
    private Boolean isMust;
    private BaseDialog updateDialog;
    private TextView updateVersion, updateContent;
    private String versionNmae;
    private String versionContent;
    private Button confirm;
    private Button updateApp;
    private BaseDialog progressDialog;
    private ProgressBar bar;
    private TextView currentPro;
    /**
     * Chooses the next screen: true leads to Main2Activity, false to FormalMainActivity.
     */
    private boolean isGray;
    private ProgressDialog imageDialog;
    private List<StoreInfo> storeInfoList;
    private String brandId;
    private String brandName;
    private String storeId;
    private String storeName;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ValidatyLoginActivity.java", ValidatyLoginActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.example.administrator.twocodedemo.ValidatyLoginActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 77);
    }

    /**
     * Body of onCreate, run by OnCreateClosure: calls Activity.onCreate through superOnCreate,
     * then opens the private "ftpFileUrl" preferences into sp. No layout is set here.
     */
    static final void onCreateAroundBody(ValidatyLoginActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.sp = activity.getSharedPreferences("ftpFileUrl", MODE_PRIVATE);
    }

    // onCreate的实际内容由ScreenAspect环绕执行
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // The order activity, bundle, join point must match the casts in OnCreateClosure.run.
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything the advice throws, checked or not, leaves onCreate unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the lowercase hex MD5 digest of the string's default-charset bytes, or "" for null
     * or empty input or when MD5 is unavailable.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking turns the signed byte into 0..255: byte -1 gives 255 and "ff", byte 0x0A
                // gives "a", padded below to "0a", so 16 digest bytes always give 32 characters.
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
        return "";
    }

    /**
     * Class name of the top activity of the most recent task; used below to avoid starting a
     * screen that is already showing.
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
    }

    public void login(String name, String pwd) {
        // The blocking progress dialog appears only when LoginActivity is on top; from any other
        // screen the login runs without it.
        if (getRunningActivityName().equals("com.example.administrator.twocodedemo.LoginActivity")) {
            imageDialog = ProgressDialog.show(this, "", "正在进行登录", false, true);
            imageDialog.setCanceledOnTouchOutside(false);
        }
        userName = name;
        password = pwd;
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String encryptionPassword = md5(password);
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Failure here is ignored, so version keeps its earlier value.
            version = info.versionCode;
        } catch (Exception e) {
        }
        RequestBody formBody = new FormBody.Builder()
                .add("LoginName", userName)
                .add("Password", encryptionPassword)
                .add("VersionId", String.valueOf(version))
                .add("SoftNO", "android.store")
                .build();
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        String url = String.format(Constants.loginbaseUrl + "/api/Pad/Login/PostLogin1");
        okHttpUtils.postEnqueue(url, new okhttp3.Callback() {
            // OkHttp callbacks run off the main thread, so the dialog and toast are posted with
            // runOnUiThread.
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != imageDialog) {
                            imageDialog.dismiss();
                        }
                        Toast.makeText(ValidatyLoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the dismissal goes to the UI thread; parsing continues on the callback
                // thread, so later UI work goes through the handlers.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != imageDialog) {
                            imageDialog.dismiss();
                        }
                    }
                });
                try {
                    String result = response.body().string();
                    loginJson = new JSONObject(result);
                    // getBoolean and getString throw JSONException on a missing key, which ends up
                    // in the catch below as a "登录失败" toast.
                    if (loginJson.getBoolean("IsSuccess")) {
                        // These static URLs are shared with the rest of the app; appDownload
                        // builds its APK address from baseUrl.
                        Constants.baseUrl = loginJson.getString("YUrl");
                        Constants.ygbaseUrl = loginJson.getString("YGUrl");
                        if (loginJson.getBoolean("IsGray")) {
                            isGray = true;
                        } else {
                            isGray = false;
                        }
                        // With an update pending, saving and navigation wait for the user's choice
                        // in the update dialog.
                        if (loginJson.getBoolean("IsNewVersion")) {
                            JSONObject versionJSONObject = loginJson.getJSONObject("VersionInfo");
                            versionNmae = versionJSONObject.getString("VersionNO");
                            versionContent = versionJSONObject.getString("Remark");
                            isMust = versionJSONObject.getBoolean("IsMust");
                            Message msg = new Message();
                            // 333333 is the only code updateHandler acts on.
                            msg.what = 333333;
                            updateHandler.sendMessage(msg);
                        } else {
                            // Credentials and store details are committed before either main
                            // screen is started.
                            saveLoginInfo();
                            if (isGray) {
                                // In gray mode nothing starts when FormalMainActivity is already
                                // on top; otherwise Main2Activity opens.
                                if (!getRunningActivityName().equals(FormalMainActivity.class.getName())) {
                                    Intent intent = new Intent(ValidatyLoginActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(ValidatyLoginActivity.this, FormalMainActivity.class);
                                startActivity(intent);
                                // Leaving gray mode also finishes the static Main2Activity
                                // instance if one exists.
                                if (Main2Activity.instance != null) {
                                    Main2Activity.instance.finish();
                                }
                            }
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 222222;
                        // The server's own message text is shown; 222222 is the code toastHandler
                        // handles.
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
        }, formBody);
    }


    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * build dialogs for the background callback.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                updateDialog = BaseDialog.showLoginDialog(ValidatyLoginActivity.this, R.layout.activity2_main_update_dialog, Gravity.CENTER);
                updateVersion = (TextView) updateDialog.getView(R.id.updateversion);
                updateVersion.setText(String.format("最新的软件版本号为:" + versionNmae));
                updateContent = (TextView) updateDialog.getView(R.id.updatecontent);
                // The server sends the two characters backslash and n; each pair becomes a real
                // line break, so "a\nb" shows on two lines.
                updateContent.setText(versionContent.replace("\\n", "\n"));
                confirm = (Button) updateDialog.getView(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A mandatory update makes Confirm close every task of the app instead of
                        // continuing the login.
                        if (isMust) {
                            exitApp();
                        } else {
                            saveLoginInfo();
                            if (isGray) {
                                if (!getRunningActivityName().equals(FormalMainActivity.class.getName())) {
                                    Intent intent = new Intent(ValidatyLoginActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(ValidatyLoginActivity.this, FormalMainActivity.class);
                                startActivity(intent);
                                if (Main2Activity.instance != null) {
                                    Main2Activity.instance.finish();
                                }
                            }
                        }
                        // Dismissed after either branch, after the next screen was requested.
                        updateDialog.dismiss();
                    }
                });
                updateApp = (Button) updateDialog.getView(R.id.updateapp);
                updateApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDialog.dismiss();
                        // The APK lives under the baseUrl from the login reply: a YUrl of X gives
                        // X/pad/pad.apk.
                        String downloadUrl = String.format("%s/pad/pad.apk", Constants.baseUrl);
                        progressDialog = BaseDialog.showLoginDialog(ValidatyLoginActivity.this, R.layout.progressbar, Gravity.CENTER);
                        // Not cancelable, so it stays until the download ends or fails.
                        progressDialog.setCancelable(false);
                        currentPro = (TextView) progressDialog.getView(R.id.current_pro);
                        bar = (ProgressBar) progressDialog.getView(R.id.bar);
                        appDownload(downloadUrl);
                    }
                });
            }
        }
    };

    /**
     * Shows the text, then returns to LoginActivity unless it is already on top, so a failed login
     * from another screen sends the user back to the login form.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(ValidatyLoginActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                if(!getRunningActivityName().equals("com.example.administrator.twocodedemo.LoginActivity")){
                    Intent intent = new Intent(ValidatyLoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Streams the file to filedownload/pad.apk on external storage, replacing any earlier copy,
     * while updating the progress dialog, then hands it to installApk.
     */
    public void appDownload(String url) {
        OkHttpUtils okHttpUtils = new OkHttpUtils(120);
        okHttpUtils.downloadFile(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on a background thread; only the dialog is closed, with no message to the
                // user.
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
                try {
                    is = response.body().byteStream();
                    // Declared body size, used as the denominator for progress.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    File dir = new File(Environment.getExternalStorageDirectory(), "/filedownload");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = "pad.apk";
                    File file = new File(dir, fileName);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        // Example: 1024 of 4096 bytes gives 0.25 × 100, so 25 and "25%".
                        final int progress = (int) ((sum * 1.0f / total) * 100);
                        final String proStr = String.format("%d%%", progress);
                        // The loop runs off the main thread, so each view update is posted to its
                        // own view.
                        bar.post(new Runnable() {
                            @Override
                            public void run() {
                                bar.setProgress(progress);
                            }
                        });
                        currentPro.post(new Runnable() {
                            @Override
                            public void run() {
                                currentPro.setText(proStr);
                            }
                        });
                    }
                    fos.flush();
                    if (progressDialog != null) {
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.dismiss();
                    }
                    // Reached only after the whole stream is written and flushed.
                    installApk(file);
                } catch (Exception e) {
                    // Any failure while writing or installing just closes the dialog; the login
                    // does not continue.
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes and refuses a file that fails the signature check; otherwise opens the system
     * installer.
     */
    protected void installApk(File file) {
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(apkFileUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * True only when the archive can be parsed, is signed, has this app's package name, and its
     * signature array equals the installed one.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares Signature objects index by index, so count and order must
            // match too.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * getAppTasks needs API 21; every task of this app is finished and removed, closing all its
     * activities.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitApp() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getApplicationContext()
                .getSystemService(
                        Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * Replaces all StoreInfo rows with one built from loginJson, then writes the user id, FTP URL
     * and credentials into sp. A missing key throws, is logged, and ends the method at that step,
     * so the preferences are committed only if every key is present.
     */
    public void saveLoginInfo() {
        try {
            DataSupport.deleteAll(StoreInfo.class);
            brandId = loginJson.getString("BrandId");
            brandName = loginJson.getString("BrandName");
            storeId = loginJson.getString("StoreId");
            storeName = loginJson.getString("StoreName");
            StoreInfo dao = new StoreInfo();
            dao.setBrandId(brandId);
            dao.setBrandName(brandName);
            dao.setStoreId(storeId);
            dao.setStoreName(storeName);
            dao.save();
            loginUserId = loginJson.getString("LoginUserId");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ftpFileUrl", loginJson.getString("ftpFileUrl"));
            editor.putString("loginUserId", loginUserId);
            editor.putString("loginUserName", userName);
            editor.putString("loginUserPwd", password);
            editor.putString("loginLastUserName", userName);
            editor.putString("loginLastUserPwd", password);
            // Stored as the string "1" or "0", not as a boolean.
            if (loginJson.getBoolean("HeaderGray")) {
                editor.putString("headerGray", "1");
            } else {
                editor.putString("headerGray", "0");
            }

            // commit writes synchronously, so the values are saved before the navigation that
            // follows this call.
            editor.commit();
        } catch (Exception e) {
            Log.d("", "" + e);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown; the return
        // type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateAroundBody reach Activity.onCreate, which only an instance method
     * can call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 供ScreenAspect环绕通知执行原onCreate内容
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }
        @Override
        public Object run(Object[] objects) {
            // The argument is ignored; the array saved at construction holds the activity, bundle
            // and join point.
            Object[] state = this.state;
            ValidatyLoginActivity.onCreateAroundBody((ValidatyLoginActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
