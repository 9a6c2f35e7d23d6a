/*
 * Drives the login screens under Robolectric and checks where each login leads and what it leaves
 * behind: LitePal StoreInfo rows, the "ftpFileUrl" preferences, toasts and dialogs. press builds a
 * login screen, fills both fields and clicks login. dialogWith waits for the app's BaseDialog that
 * holds a given view. newVersion edits StandInBackend's version record to raise the update prompt.
 * Each update test calls newVersion before press, so the login that the click starts sees the
 * newer version.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.StandInBackend;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.LoginActivity;
import com.example.administrator.twocodedemo.Main2Activity;
import com.example.administrator.twocodedemo.R;

import formal.twocodedemo.FormalMainActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.BaseDialog;

public class LoginTest extends AppTest {
    /**
     * Opens the same private preferences file the app writes the logged-in account into. The tests
     * read keys such as loginUserId, loginUserPwd, loginUserName and headerGray from it.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE);
    }

    /** The login screen (either tree) with the fields typed and the button pressed. */
    static <T extends android.app.Activity> T press(Class<T> screen, String name, String pwd) {
        topActivity(LoginActivity.class);
        // setup() runs create, start and resume, so the fields and the button exist before they
        // are filled.
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Pops at most one Intent the screen queued while being set up, so a later
        // getNextStartedActivity check sees what the click started.
        shadowOf(activity).getNextStartedActivity();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /**
     * Polls until the latest dialog is a BaseDialog that contains view id, then returns it. The
     * update prompt and the download progress are both BaseDialogs, so ids such as R.id.updateapp
     * and R.id.current_pro tell them apart.
     */
    private static BaseDialog dialogWith(final int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    private static void newVersion(int mustBelow) throws Exception {
        // Sets VersionCode to 2 and MustBelowCode to mustBelow. The tests pass 0 for a prompt
        // whose confirm goes on to the main screen, and 2 for one whose confirm ends the app task.
        StandInBackend.data().getJSONObject("version").put("VersionCode", 2).put("MustBelowCode", mustBelow);
    }

    @Test
    public void loginSavesStoreAndAccountThenOpensTheMainScreen() throws Exception {
        // zhangsan's login starts FormalMainActivity and saves exactly one StoreInfo row for store
        // 1. It also saves user id 11, the typed password and headerGray "0".
        Intent next = login("zhangsan", "123456");
        assertEquals(FormalMainActivity.class.getName(), next.getComponent().getClassName());
        List<StoreInfo> stores = DataSupport.findAll(StoreInfo.class);
        assertEquals(1, stores.size());
        assertEquals("1", stores.get(0).getStoreId());
        assertEquals("人民路店", stores.get(0).getStoreName());
        assertEquals("1", stores.get(0).getBrandId());
        assertEquals("11", prefs().getString("loginUserId", null));
        assertEquals("123456", prefs().getString("loginUserPwd", null));
        assertEquals("0", prefs().getString("headerGray", null));
        // The next login screen offers the saved account.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void greyAccountOpensTheGreyMain() throws Exception {
        // lisi's password is stored as an MD5 hash: the app must send md5("123456").
        Intent next = login("lisi", "123456");
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // headerGray "1" goes with Main2Activity, where zhangsan got "0" and FormalMainActivity,
        // and this account's saved store is 2.
        assertEquals("1", prefs().getString("headerGray", null));
        assertEquals("2", DataSupport.findAll(StoreInfo.class).get(0).getStoreId());
    }

    @Test
    public void emptyFieldsToastAndSendNothing() throws Exception {
        // With both fields empty, one click raises both toasts. After reset, filling only the
        // account gives exactly one toast, the password one, and no dialog or screen.
        LoginActivity screen = press(LoginActivity.class, "", "");
        assertTrue(ShadowToast.showedToast("账号不能为空"));
        assertTrue(ShadowToast.showedToast("密码不能为空"));
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.username)).setText("zhangsan");
        screen.findViewById(R.id.login).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no login under way
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void formalLoginScreenChecksFieldsAndLogsIn() throws Exception {
        // The formal package's LoginActivity uses the same layout ids and the same empty-field
        // checks. A filled-in login from it also starts FormalMainActivity.
        formal.twocodedemo.LoginActivity screen = press(formal.twocodedemo.LoginActivity.class, "", "");
        assertTrue(ShadowToast.showedToast("账号不能为空"));
        assertTrue(ShadowToast.showedToast("密码不能为空"));
        ((EditText) screen.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        screen.findViewById(R.id.login).performClick();
        assertEquals(FormalMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void failedLoginToastsTheServersMessage() throws Exception {
        LoginActivity screen = press(LoginActivity.class, "zhangsan", "654321");
        // A wrong password shows the server's message as a toast. No screen starts and no
        // loginUserName is saved.
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(prefs().getString("loginUserName", null));
    }

    @Test
    public void newVersionPromptsAndGoesOn() throws Exception {
        newVersion(0);
        LoginActivity screen = press(LoginActivity.class, "zhangsan", "123456");
        // The prompt shows the version name and change notes from the backend record. Until
        // confirm is clicked no screen starts, and loginUserName is checked as saved only after
        // that click.
        BaseDialog update = dialogWith(R.id.updateversion);
        assertEquals("最新的软件版本号为:1.0.1", ((TextView) update.getView(R.id.updateversion)).getText().toString());
        assertEquals("1. 新增人脸采集\n2. 修复已知问题", ((TextView) update.getView(R.id.updatecontent)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        update.getView(R.id.confirm).performClick();
        assertFalse(update.isShowing());
        assertEquals(FormalMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("zhangsan", prefs().getString("loginUserName", null));
    }

    @Test
    public void forcedUpdateExitsTheApp() throws Exception {
        newVersion(2);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // Gives the ActivityManager exactly one app task, so the forced update's exit shows as
        // that task finished and removed.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        LoginActivity screen = press(LoginActivity.class, "zhangsan", "123456");
        // With MustBelowCode 2, confirm ends the app rather than going on. No screen starts and no
        // account is saved.
        dialogWith(R.id.confirm).getView(R.id.confirm).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(prefs().getString("loginUserName", null));
    }

    @Test
    public void updateDownloadsWithProgressAndInstallsNoUnsignedApk() throws Exception {
        newVersion(2);
        final LoginActivity screen = press(LoginActivity.class, "zhangsan", "123456");
        dialogWith(R.id.updateapp).getView(R.id.updateapp).performClick();
        final BaseDialog progress = dialogWith(R.id.current_pro);
        // The download target is filedownload/pad.apk under external storage. The wait ends once
        // the progress dialog has closed and that file is absent; the bar then reads 100 and no
        // installer screen was started.
        final File apk = new File(Environment.getExternalStorageDirectory(), "filedownload/pad.apk");
        waitFor(() -> !progress.isShowing() && !apk.exists());
        assertEquals("100%", ((TextView) progress.getView(R.id.current_pro)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.getView(R.id.bar)).getProgress());
        assertNull(shadowOf(screen).getNextStartedActivity()); // no installer
    }

    @Test
    public void failedUpdateDownloadClosesTheProgress() throws Exception {
        newVersion(2);
        press(LoginActivity.class, "zhangsan", "123456");
        BaseDialog update = dialogWith(R.id.updateapp);
        // The backend stops after the prompt is already shown, so only the download fails. The
        // test passes once the progress dialog closes anyway.
        server.stop(0); // the download finds no backend
        update.getView(R.id.updateapp).performClick();
        final BaseDialog progress = dialogWith(R.id.current_pro);
        waitFor(() -> !progress.isShowing());
    }
}
