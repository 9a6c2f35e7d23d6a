/*
 * Hosts the main screen: five fragments in a ViewPager, kept in step with a bottom RadioGroup of
 * tab buttons whose icons and text colours are restyled on every selection. Tabs and pages are
 * linked by index, so the fragment list, the two icon arrays and the radio group's children must
 * share one order. Swiping and tapping both end in selectPage, and the first three tabs also post
 * a sticky EventBus message naming the tab. At creation it requests the camera permission on
 * Android 6.0 and later, records the outcome in openCamera, and reads brand and store details from
 * the first locally stored StoreInfo row.
 */
package formal.twocodedemo;

import adapter.TabPageAdapter;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bean.MessageEvent;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.DensityUtil;
import com.example.administrator.twocodedemo.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.greenrobot.event.EventBus;

import fragment.CodeFragment;
import formal.fragment.HomeFragment;
import formal.fragment.ProductFragment;
import formal.fragment.PunchFragment;
import formal.fragment.SignFragment;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import utils.BaseDialog;

public class FormalMainActivity extends ValidatyLoginActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static FormalMainActivity instance = null;
    private boolean openCamera;
    private SharedPreferences preferences;
    private Button confirm;
    private TextView updateVersion;
    private TextView updateContent;
    private BaseDialog updateDialog;
    private String versionNmae;
    private String versionContent;
    private String password;
    private String userName;
    private String brandId;
    private String storeId;
    private String myStore;
    private int version;
    private List<StoreInfo> storeInfoList;
    private RadioButton code;
    private RadioButton product;
    private RadioButton sign;
    private RadioButton reve;
    private RadioButton punch;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    /**
     * Index i holds the icon for radio-group child i when it is not selected; selectedIconIds
     * holds the matching selected icon at the same index.
     */
    private int[] unselectedIconIds = new int[]{
            R.drawable.reve3,
            R.drawable.product,
            R.drawable.sign,
            R.drawable.punch,
            R.drawable.code
    };
    private int[] selectedIconIds = new int[]{
            R.drawable.reve_select,
            R.drawable.product_select,
            R.drawable.sign_select,
            R.drawable.punch_select,
            R.drawable.code_select
    };

    /**
     * Filled by init in tab order; TabPageAdapter serves them by pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity2_main);
        instance = this;
        changeImageSize();
        // init must fill the fragment list before initView hands it to the adapter, and initView
        // must find the pager and group before selectPage uses them.
        init();
        initView();
        selectPage(0);
        // Defaults to true; on Android 6.0 and later the permission callbacks below overwrite it
        // once the user answers.
        openCamera = true;
        // Build.VERSION.SDK is the API level as a string; M is level 23, the first with runtime
        // permission requests.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.M) {
            getCAMERAPremission();
        }
        // Needs at least one StoreInfo row in the LitePal database; with an empty list, get(0)
        // throws IndexOutOfBoundsException.
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeId = storeInfoList.get(0).getStoreId();
        myStore= storeInfoList.get(0).getStoreName();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that has already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 设置图片大小
     */
    private void changeImageSize() {
        reve = (RadioButton) this.findViewById(R.id.btn_reve);
        Drawable topOne = getResources().getDrawable(R.drawable.reve_select);
        topOne.setBounds(0, 0, 500, 500);
        reve.setCompoundDrawables(null, topOne, null, null);
    }

    /**
     * 动态获取手机摄像头权限
     */
    public void getCAMERAPremission() {
        // Request code 103 routes the answer to the methods annotated @PermissionYes(103) and
        // @PermissionNo(103).
        AndPermission.with(this)
                .requestCode(103)
                .permission(android.Manifest.permission.CAMERA)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to AndPermission, which calls the annotated method matching
        // the request code and the outcome.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(103)
    private void getCAMERAYes() {
        openCamera = true;
    }

    @PermissionNo(103)
    private void getReadCAMERANo() {
        openCamera = false;
    }

    /*
        碎片集合
     */
    protected void init() {
        HomeFragment fragment1 = new HomeFragment();
        ProductFragment fragment2 = new ProductFragment();
        SignFragment fragment3 = new SignFragment();
        PunchFragment fragment4 = new PunchFragment();
        CodeFragment fragment5 = new CodeFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
    }

    /*
        声明控件
     */
    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mRadioGroup.setOnCheckedChangeListener(this);

        TabPageAdapter mTabPagerAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Keeps all five pages alive off-screen, so fragments are not destroyed and recreated as
        // the user moves between tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    private void selectPage(int currentIndex) {
        // First resets every tab to its unselected icon and text colour, then styles only the
        // chosen one. The child count must not exceed the icon arrays' length of five.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            Drawable topOne = getResources().getDrawable(unselectedIconIds[i]);
            topOne.setBounds(0, 0, DensityUtil.dip2px(this, 22), DensityUtil.dip2px(this, 22));
            RadioButton rdbTab = (RadioButton) mRadioGroup.getChildAt(i);
            rdbTab.setCompoundDrawables(null, topOne, null, null);
            rdbTab.setTextColor(getResources().getColor(R.color.wechat_cotent));
        }
        // Passing false switches pages without the scroll animation.
        mViewPager.setCurrentItem(currentIndex, false);
        Drawable topOne = getResources().getDrawable(selectedIconIds[currentIndex]);
        topOne.setBounds(0, 0, DensityUtil.dip2px(this, 22), DensityUtil.dip2px(this, 22));
        RadioButton rdbTab = (RadioButton) mRadioGroup.getChildAt(currentIndex);
        rdbTab.setCompoundDrawables(null, topOne, null, null);
        rdbTab.setTextColor(getResources().getColor(R.color.tab_text_select));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
        // Checking the matching button fires onCheckedChanged, so a swipe also runs selectPage
        // again and posts that tab's event. RadioGroup does not notify when the button is already
        // checked, so a tap that moves the pager does not loop back here.
        mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first three tabs post a sticky message naming the tab, which EventBus keeps so
        // subscribers that register later still get the latest one; the punch and code tabs post
        // nothing. The reve tab selects its page before posting, while product and sign post
        // first.
        switch (checkedId) {
            case R.id.btn_reve:
                selectPage(0);
                EventBus.getDefault().postSticky(new MessageEvent("FormalMainActivity", "tabbrReve"));
                break;
            case R.id.btn_product:
                EventBus.getDefault().postSticky(new MessageEvent("FormalMainActivity", "tabbrProduct"));
                selectPage(1);
                break;
            case R.id.btn_sign:
                EventBus.getDefault().postSticky(new MessageEvent("FormalMainActivity", "tabbrSign"));
                selectPage(2);
                break;
            case R.id.btn_punch:
                selectPage(3);
                break;
            case R.id.btn_code:
                selectPage(4);
                break;
            default:
                break;
        }
    }
}
