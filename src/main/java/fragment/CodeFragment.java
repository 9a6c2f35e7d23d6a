/*
 * Shows a payment QR code for the first stored store and lets the cashier enter an amount in a
 * dialog anchored to the bottom of the screen. The dialog offers two paths: regenerate the QR code
 * for that amount so the customer scans it, or save the amount as the only Person row and open the
 * scanner activity. The scanner's result comes back through onActivityResult to postCode, which
 * sends the scanned code with the saved amount. Network callbacks touch views and toasts only
 * through the two Handlers, and storeInfoList must be loaded with at least one row before any
 * request is built.
 */
package fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Person;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.DensityUtil;
import com.example.administrator.twocodedemo.MipcaActivityCapture;
import com.example.administrator.twocodedemo.R;
import com.example.administrator.twocodedemo.ZXingUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.OkHttpUtils;

/**
 * 二维码fragment
 */
public class CodeFragment extends Fragment {
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SCAN_REQUEST_CODE = 2;
    private Context context;
    /**
     * The message.what that getCode sends to codeHandler; it must stay equal to the case value 1
     * there.
     */
    int IV_CODE_IMAGEVIEW_BITMAP = 1;
    private ImageView payCode;
    private Dialog dialog;
    private Button customerScan;
    private Button scanCustomer;
    private TextView clearMoney;
    private TextView payMoney;
    private TextView customerPayMoney;//dialog中顾客付
    private EditText customerWaitMoney;//dialog中应收
    /**
     * Loaded in onCreateView; only index 0 is ever read, so the list must be non-empty before
     * getCode or postCode runs.
     */
    private List<StoreInfo> storeInfoList;
    private List<Person> personList;
    private View rootView;  //缓存页面
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * moves the QR bitmap from the network callback onto that thread before setting it on the
     * view.
     */
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    payCode.setImageBitmap(bitmap);
                    break;
            }
        }
    };
    /**
     * Shows msg.obj as text; messages with any other what value are dropped.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the cached view is detached from its old parent, because adding a view that
        // already has a parent throws IllegalStateException.
        if(rootView!= null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }else{
            // attachToRoot is false because the fragment manager adds the returned view itself.
            rootView = inflater.inflate(R.layout.activity_code, container ,false );
        }
        personList = DataSupport.findAll(Person.class);
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        // The application context outlives the activity, so toastHandler can still use it after
        // the fragment is detached.
        context = getActivity().getApplicationContext();
        payCode =  rootView.findViewById(R.id.paycode);
        clearMoney =  rootView.findViewById(R.id.clearmoney);
        clearMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        payMoney =  rootView.findViewById(R.id.paymoney);
        // The first code is requested with the amount "0" until the cashier enters one.
        getCode("0");
        return rootView;
    }

    //请求后台接口获取二维码图片
    public void getCode(String money){
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The store ids and the amount go into the query as they are, e.g. money "12.5" ends the
        // URL with "&money=12.5".
        String url = String.format("%s/api/Pad/Collection/GetPageUrl?brandId=%s&storeId=%s&money=%s",
                Constants.baseUrl, storeInfoList.get(0).getBrandId(), storeInfoList.get(0).getStoreId(), money);
        // Callback methods may run off the main thread, so they post to the handlers instead of
        // touching views.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The whole response body is encoded as a 360x360 QR image; a failure while
                    // reading or encoding shows the same toast as a network failure.
                    Bitmap bitmap = ZXingUtils.createQRImage(response.body().string(), 360, 360);
                    Message message = new Message();
                    message.what = IV_CODE_IMAGEVIEW_BITMAP;
                    message.obj = bitmap;
                    codeHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
                }
            }
        });
    }

    /**
     * A new Dialog and new view references are created on each call, replacing those from any
     * earlier call.
     */
    protected void dialog() {
        dialog = new Dialog(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View convertView = layoutInflater.inflate(R.layout.pay_money, null);
        scanCustomer = convertView.findViewById(R.id.scancustomer);
        customerScan = convertView.findViewById(R.id.customerscan);
        customerPayMoney = convertView.findViewById(R.id.paymoney);
        customerWaitMoney = convertView.findViewById(R.id.waitmoney);
        // Places the cursor at the end of the amount field.
        Editable editable = customerWaitMoney.getText();
        int len = editable.length();
        Selection.setSelection(editable, len);
        customerWaitMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the amount into the preview on every edit, e.g. typing "8" then "5"
                // shows "￥85".
                customerPayMoney.setText("￥" + customerWaitMoney.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        customerScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is rejected; the text is not otherwise checked.
                if (customerWaitMoney.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Updates the main label, requests a code for the new amount, and closes the
                    // dialog without waiting for the response.
                    payMoney.setText("￥" + customerWaitMoney.getText().toString());
                    getCode(customerWaitMoney.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        scanCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All Person rows are deleted before the empty check, so an empty-amount click
                // also leaves none; otherwise the row saved below is the only one, which postCode
                // reads at index 0.
                DataSupport.deleteAll(Person.class);
                if (customerWaitMoney.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    Person person = new Person();
                    person.setBrandId(storeInfoList.get(0).getBrandId());
                    person.setStoreId(storeInfoList.get(0).getStoreId());
                    person.setMoney(customerWaitMoney.getText().toString());
                    person.save();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The scanner's result comes back through onActivityResult under
                    // SCAN_REQUEST_CODE (2).
                    startActivityForResult(intent, SCAN_REQUEST_CODE);
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(convertView);
        Window dialogWindow = dialog.getWindow();
        // The dialog sits at the bottom and is lifted by 215dp, converted to pixels for the
        // current density.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = DensityUtil.dip2px(getActivity(), 215f);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //用户扫付款码付款
    public void postCode(String code) {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // reload the amount saved just before scanning
        personList = DataSupport.findAll(Person.class);
        // Reads the Person row saved by the scan button; postCode depends on that row being there.
        String money = personList.get(0).getMoney();
        Log.d("", "postCode: " + money);
        RequestBody formBody = new FormBody.Builder()
                .add("brandId", "" + storeInfoList.get(0).getBrandId())
                .add("storeId", "" + storeInfoList.get(0).getStoreId())
                .add("money", money)
                .add("payCode", code)
                .build();
        // String.format has no arguments here, so the result is just the base URL joined with the
        // path.
        String url = String.format("" + Constants.baseUrl + "/api/Pad/Collection/MicroPay");
        // The form carries brandId, storeId, money and payCode.
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    // Any errmsg in the response is shown as a toast whether the payment succeeded
                    // or not; a body that is not JSON or lacks errmsg only prints the exception
                    // and shows nothing.
                    JSONObject reveJson = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = reveJson.getString("errmsg");
                    toastHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the scanner request are handled; other request codes pass through
        // untouched.
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                // A cancelled scan is ignored; on success the scanner returns the code in the
                // "result" extra.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scannedCode = bundle.getString("result");
                    postCode(scannedCode);
                }
                break;
        }
    }
}
