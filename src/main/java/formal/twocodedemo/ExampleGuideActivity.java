/*
 * Builds the four-page first-run guide for the AbsGuideActivity base: three background-image pages
 * and a final fragment page, with the pager id and dot bitmaps supplied here. While building the
 * pages it compares the installed version name with the one saved on the previous launch. On a
 * match it leaves the guide at once, for the login screen or the main screen depending on whether
 * credentials are stored; otherwise the guide stays up. Stored credentials are passed to login
 * either way, and the current version is then saved, so the next launch of the same build skips
 * the guide.
 */
package formal.twocodedemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.administrator.twocodedemo.AbsGuideActivity;
import com.example.administrator.twocodedemo.EntryFragment;
import com.example.administrator.twocodedemo.Main2Activity;
import com.example.administrator.twocodedemo.R;
import formal.twocodedemo.SinglePage;

import java.util.ArrayList;
import java.util.List;

public class ExampleGuideActivity extends AbsGuideActivity {
    private String versionName;  //获取版本名称
    private int versionCode;  //获取版本号
    /**
     * Reused for two preference files: first "version", then "ftpFileUrl" for the credentials,
     * then "version" again for the write.
     */
    private SharedPreferences preferences;  //存取版本名称
    private String userName; //存取用户名
    private String password; //存取密码
    private Context context;

    @Override
    public List<SinglePage> buildGuideContent() {
        context = getApplicationContext();
        List<SinglePage> pages = new ArrayList<SinglePage>();
        SinglePage page1 = new SinglePage();
        page1.mBackground = getResources().getDrawable(R.drawable.bg_page_01);
        pages.add(page1);
        SinglePage page2 = new SinglePage();
        page2.mBackground = getResources().getDrawable(R.drawable.bg_page_02);
        pages.add(page2);
        SinglePage page3 = new SinglePage();
        page3.mBackground = getResources().getDrawable(R.drawable.bg_page_03);
        pages.add(page3);

        // Use CustomFragment
        SinglePage fragmentPage = new SinglePage();
        // The last page hosts a fragment instead of a background drawable.
        fragmentPage.mCustomFragment = new EntryFragment();
        pages.add(fragmentPage);

        //版本记录
            saveVersion();
        // saveVersion runs before the list is returned, so on a version match it may already have
        // started another activity and called finish; the pages are still handed to the base
        // class.
        return pages;
    }

    //版本
    private void saveVersion() {
        PackageManager pm = getPackageManager();
        String pkName = this.getPackageName();
        PackageInfo pi = null;
        try {
            // If this throws, pi stays null and the whole version check, redirect and save are
            // skipped.
            pi = pm.getPackageInfo(pkName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi != null) {
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            preferences = getSharedPreferences("version",Context.MODE_PRIVATE);
            // Defaults to the empty string when nothing was saved yet, so a fresh install never
            // matches and shows the guide. It is read before the write below, so it holds the
            // previous launch's value.
            String saveVersionName =  preferences.getString("versionName","");
            preferences = getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE);
            userName = preferences.getString("loginUserName", "");
            password = preferences.getString("loginUserPwd", "");
            // saveVersionName is never null here, so a null versionName makes equals false and
            // also keeps the guide.
            if (!saveVersionName.equals(versionName)){  //判断两个版本名称是否相同，如果相同则不进入引导页，直接向下执行
                Log.d("TAG", "guideActivity: 直接进入引导页");   //不同则进行引导页，更新版本名称
            }else {
                // Both values must be non-empty to go straight to the main screen; a single empty
                // field sends the user to the login screen instead.
                if (userName.isEmpty() || password.isEmpty()){  //判断用户名与密码是否为空
                    Intent intent = new Intent(ExampleGuideActivity.this,
                            com.example.administrator.twocodedemo.LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent mainIntent = new Intent(ExampleGuideActivity.this, Main2Activity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
            // Runs whether or not the guide is shown, so a returning user with stored credentials
            // is logged in even while viewing the guide.
            if (!userName.isEmpty() && !password.isEmpty()){  //判断用户名与密码是否为空
                login(userName,password);
            }
            // Switch back to the version file, since preferences currently points at the
            // credentials file.
            preferences = getSharedPreferences("version",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("versionCode",versionCode);  //存入版本号
            editor.putString("versionName",versionName);  //存入版本名
            // versionCode is stored alongside, but only versionName is read back in this class.
            editor.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean drawDot() {
        // Tells the base class to draw page indicator dots, using the two bitmaps below for the
        // unselected pages and the current page.
        return true;
    }
    public void entryApp(){
        // Closes the guide without starting another screen.
        finish();
    }
    @Override
    public Bitmap dotDefault() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot_default);
    }
    @Override
    public Bitmap dotSelected() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot_selected);
    }

    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }
}
