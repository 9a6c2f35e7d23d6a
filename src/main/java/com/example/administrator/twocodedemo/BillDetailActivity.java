/*
 * Shows the checkout page for either a product bill or a member recharge, lets the user choose
 * payment modes, salespeople and, for bills, a coupon and a points deduction, then posts the
 * result to the server. onCreate calls initUIAndData, which reads the store and login data, then
 * the intent extras, then starts a GET whose JSON reply reaches billDataHandler on the main thread
 * and fills in commissions, discounts, points and coupons. Pay modes and salespeople picked in
 * PayDialog and SaleDialog come back as sticky EventBus posts to selectPayAndSalesData, and clear
 * handles removals and edits. The amounts live in shared fields: caleLeftPrice turns allPrice into
 * shouldPay, and calePrice shows what is left of shouldPay after the pay mode amounts. Submitting
 * calls postBillData or postRechargeData according to billType, and a successful reply posts a
 * sticky event and closes the page.
 */
package com.example.administrator.twocodedemo;

import adapter.BaseRecyclerViewAdapter;
import adapter.CouponsAdapter;
import adapter.SelectPayModeAdapter;
import adapter.SelectProductDetailAdapter;
import adapter.SelectSalesManAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.BillProduct;
import bean.Coupons;
import bean.MessageEvent;
import bean.Nursing;
import bean.PayMode;
import bean.SalesMan;
import bean.StoreInfo;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import dialog.PayDialog;
import dialog.SaleDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.BaseDialog;
import utils.BigDecimalUtils;
import utils.NoDoubleClickListener;
import utils.OkHttpUtils;

/**
 * billType decides the flow throughout: "0" and "1" run the product bill path with points and
 * coupons, "2" runs the recharge path, and any other value sets up neither.
 */
public class BillDetailActivity extends FragmentActivity {
    private ImageView back;
    private TextView leftShouldPay, rightShouldpPay, payModeDefault, saleManDefault;
    private RecyclerView recyclerView, payRecyclerView, saleRecyclerView;
    /**
     * Holds the BillProduct items from the "list" extra; it is raw, so each element is cast to
     * BillProduct where it is read.
     */
    private List selectList;
    private List<StoreInfo> storeInfoList;
    private List<PayMode> selectPayList;
    private SelectPayModeAdapter payAdapter;
    private SelectProductDetailAdapter adapter;
    private List<SalesMan> selectSaleList;
    private SelectSalesManAdapter saleAdapter;
    private ScrollView leftLayout;
    private LinearLayout middleLayout, rightLayout, selectCoupons, llScoreCount;
    private TextView totalPrice, memberCount, scoreCount, coupons;
    private EditText discountPrice;
    private ImageView iconSelectCoupons;
    /**
     * shouldPay is the amount due after member discount, points and coupon; selectCouponsMoney is
     * the saving of the chosen coupon; allMemberCount accumulates the member discount;
     * allCountPayMoney is the sum entered across pay modes.
     */
    private double shouldPay, deductionRate, selectCouponsMoney, allMemberCount, allCountPayMoney;
    /**
     * Sum of price times count over all selected products, kept as a float.
     */
    private float allPrice;
    /**
     * True while the coupon list is expanded; the selectCoupons click toggles it and couponsClose
     * resets it.
     */
    private boolean icCouponsSelect;
    private BaseDialog dialog;
    private Button cancel, confirm, submit;
    private Boolean isClickPay;
    /**
     * The pay types and employee list from the server reply, reposted as sticky events when the
     * pay or sale dialog is opened.
     */
    private JSONArray payArray, saleArray;
    private String type, orderTime, validatyTime, memberId, memberName, mark, reveId, brandId, storeId, storeName,
            userId, userName, selectCouponsId, selectCouponsType, billType, amount, giftAmount, orderCode;
    private List<Coupons> couponsList;
    private RecyclerView couponsRecyclerview;
    private CouponsAdapter couponsAdapter;
    /**
     * Receives the parsed JSON from both billData and rechargeData; it runs on the main thread, so
     * it may touch views that network callbacks must not.
     */
    private Handler billDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666666) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getBoolean("IsSuccess")) {
                        // The commission list is read for all three bill types, so a recharge also
                        // gets its preset salespeople.
                        if (billType.equals("0") || billType.equals("1") || billType.equals("2")) {
                            payArray = json.getJSONArray("PayTypes");
                            saleArray = json.getJSONArray("EmpList");
                            JSONArray commitionArray = json.getJSONArray("CommitionList");
                            // Each CommitionList entry becomes a SalesMan with its EmployeeId,
                            // DividerName and Rate, appended to selectSaleList ahead of any picked
                            // later; the adapter is rebuilt only when at least one entry arrived.
                            if (commitionArray.length() > 0) {
                                for (int i = 0; i < commitionArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) commitionArray.opt(i);
                                    SalesMan salesMan = new SalesMan();
                                    salesMan.setSalesId(jsonObject.getString("EmployeeId"));
                                    salesMan.setSalesText(jsonObject.getString("DividerName"));
                                    salesMan.setSalesSelect("0");
                                    salesMan.setSalesRate(jsonObject.getString("Rate"));
                                    selectSaleList.add(salesMan);
                                }
                                saleManDefault();
                                saleRecyclerView.setLayoutManager(new LinearLayoutManager(BillDetailActivity.this));
                                saleRecyclerView.setAdapter(saleAdapter = new SelectSalesManAdapter(BillDetailActivity.this));
                                saleAdapter.setData(selectSaleList);
                            }
                        }
                        // Points and member discounts exist only for bills; for a recharge the
                        // views used below were never looked up.
                        if (billType.equals("0") || billType.equals("1")) {
                            if (json.getBoolean("IsOpenDeduction")) {
                                llScoreCount.setVisibility(View.VISIBLE);
                                deductionRate = json.getDouble("DeductionRate");
                                // The hint shows the member's current points to two decimals, so a
                                // CurrentScoring of 120 reads "120.00".
                                discountPrice.setHint(String.format("%.2f", json.getDouble("CurrentScoring")));
                                scoreCount.setText("0.00");
                            } else {
                                llScoreCount.setVisibility(View.GONE);
                            }
                            // For each Discount1 entry, every member-discount product of that
                            // ProductType adds price times count times (1 - Discount); for example
                            // price 100, count 2 and Discount 0.8 add 40.00 to the member saving
                            // shown in memberCount.
                            JSONArray discountArray = json.getJSONArray("Discount1");
                            for (int i = 0; i < discountArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) discountArray.opt(i);
                                String productType = jsonObject.getString("ProductType");
                                Double discount = jsonObject.getDouble("Discount");
                                for (int j = 0; j < selectList.size(); j++) {
                                    BillProduct product = (BillProduct) selectList.get(j);
                                    if (product.isMemberDiscount() == true) {
                                        if (productType.equals(product.getType())) {
                                            allMemberCount = allMemberCount + (Float.parseFloat(product.getPrice()) * Integer.parseInt(product.getCount()) * (1 - discount));
                                            memberCount.setText(String.format("%.2f", allMemberCount));
                                        }
                                    }
                                }
                            }
                            // Run once after all discounts are added, so shouldPay now leaves out
                            // the member saving.
                            caleLeftPrice();
                            JSONArray jsonArray = json.getJSONArray("Coupons");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                    Coupons coupons = new Coupons();
                                    String couponsText = jsonObject.getString("Text");
                                    String couponsValue = jsonObject.getString("Value");
                                    // These two fixed texts are list placeholders; giving them
                                    // empty id, money and type lets a click on them undo the
                                    // coupon choice.
                                    if (couponsText.equals("请选择优惠券") || couponsText.equals("暂无可用优惠券")) {
                                        coupons.setCouponsId("");
                                        coupons.setCouponsMoney("");
                                        coupons.setCouponsType("");
                                    } else {
                                        // Value is split on commas into id, money, type and red
                                        // type, in that order; for instance "a,10,1,2" gives money
                                        // 10, type 1 and red type 2. A Value with fewer than four
                                        // parts throws, which ends processing of the reply in the
                                        // catch below.
                                        List<String> list = Arrays.asList(couponsValue.split(","));
                                        for (int j = 0; j < list.size(); j++) {
                                            coupons.setCouponsId(list.get(0));
                                            coupons.setCouponsMoney(list.get(1));
                                            coupons.setCouponsType(list.get(2));
                                            coupons.setCouponsRedType(list.get(3));
                                        }
                                    }
                                    coupons.setCouponsName(couponsText);
                                    couponsList.add(coupons);
                                }
                                // The adapter was bound to couponsList in setCouponsRecyclerview,
                                // so only a change notice is needed.
                                couponsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing key, abandons the rest of the reply; what was
                    // applied before it stays on screen.
                    Log.d("e", e.toString());
                }
            }
        }
    };
    /**
     * Network callbacks run off the main thread, so they post here to show msg.obj as a short
     * toast.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(BillDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Reached only after the server reports success for a bill or a recharge.
     */
    private Handler billHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                Toast.makeText(getApplicationContext(), "开单数据提交完成", Toast.LENGTH_SHORT).show();
                // Posted as sticky so a subscriber that registers after this screen closes still
                // receives it.
                EventBus.getDefault().postSticky(new MessageEvent("postBillSuccess", ""));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        initUIAndData();
    }

    /**
     * The order matters: views used by fromData are found first, loginData must set brandId before
     * billData or rechargeData builds its URL, and fromData must set billType before the checks
     * below read it.
     */
    public void initUIAndData() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        leftShouldPay = (TextView) findViewById(R.id.leftshouldpay);
        rightShouldpPay = (TextView) findViewById(R.id.rightshouldpay);
        payModeDefault = (TextView) findViewById(R.id.paymodedefault);
        saleManDefault = (TextView) findViewById(R.id.salemanfault);
        //默认支付方式和销售人员
        payRecyclerView = (RecyclerView) findViewById(R.id.selectpay);
        saleRecyclerView = (RecyclerView) findViewById(R.id.selectsale);
        selectPayList = new ArrayList<>();
        selectSaleList = new ArrayList<>();
        // Both lists are empty at this point, so the placeholder texts show instead of the lists.
        payModeDefault();
        saleManDefault();
        leftLayout = (ScrollView) findViewById(R.id.leftlayout);
        middleLayout = (LinearLayout) findViewById(R.id.middlelayout);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        totalPrice = (TextView) findViewById(R.id.totalprice);
        allCountPayMoney = 0;
        shouldPay = 0;
        allPrice = 0;
        selectCouponsMoney = 0;
        allMemberCount = 0;
        initBtn();
        loginData();
        fromData();
        if (billType.equals("0") || billType.equals("1")) {
            // The request starts before the views its reply needs are looked up below; this works
            // because the reply is handled through billDataHandler on the main thread, after this
            // method has returned.
            billData();
            hideLeft(View.VISIBLE, View.VISIBLE);
            couponsList = new ArrayList<>();
            // With no coupon chosen, an empty id and type are what postBillData sends.
            selectCouponsId = selectCouponsType = "";
            memberCount = (TextView) findViewById(R.id.membercount);
            scoreCount = (TextView) findViewById(R.id.scorecount);
            llScoreCount = (LinearLayout) findViewById(R.id.llscorecount);
            selectCoupons = (LinearLayout) findViewById(R.id.selectcoupons);
            iconSelectCoupons = (ImageView) findViewById(R.id.iconselectcoupons);
            // Tapping the header opens the list and turns the arrow to 90 degrees; tapping again
            // closes it through couponsClose.
            selectCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (icCouponsSelect == false) {
                        couponsRecyclerview.setVisibility(View.VISIBLE);
                        iconSelectCoupons.setRotation(90);
                        icCouponsSelect = true;
                    } else {
                        couponsClose();
                    }
                }
            });
            // Must follow the creation of couponsList, since the adapter is bound to that same
            // list object.
            setCouponsRecyclerview();
            discountPrice = (EditText) findViewById(R.id.discountprice);
            //积分抵现金
            //抵扣
            discountPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Points are turned into money by dividing by deductionRate: 100 points at a
                    // rate of 10 show 10.00 in scoreCount.
                    if (!s.toString().isEmpty()) {
                        scoreCount.setText(String.format("%.2f", Double.valueOf(s.toString()) / deductionRate));
                        // Each change posts its own recalculation, run 500 ms later on the main
                        // thread; caleLeftPrice reads scoreCount back from the screen.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                caleLeftPrice();
                            }
                        }, 500);
                    } else {
                        // Clearing the field shows zero points and recalculates at once.
                        scoreCount.setText("0.00");
                        caleLeftPrice();
                    }
                }
            });
            // Found last; the coupon item click writes the chosen name here.
            coupons = (TextView) findViewById(R.id.coupons);
        }
        if (billType.equals("2")) {
            rechargeData();
            // A recharge has no product list, so the left and middle panels are hidden and only
            // the payment side shows.
            hideLeft(View.GONE, View.VISIBLE);
            // The recharge amount is the amount due; an amount of "200" shows "￥200.00" on both
            // sides, and the leading sign is what postRechargeData strips.
            shouldPay = Float.valueOf(amount);
            leftShouldPay.setText(String.format("￥%.2f", Double.valueOf(amount)));
            rightShouldpPay.setText(String.format("￥%.2f", Double.valueOf(amount)));
        }
        submit = (Button) findViewById(R.id.submit);
        // With no salesperson selected, a confirm dialog asks first; either way the post goes to
        // postBillData or postRechargeData by billType.
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (selectSaleList.size() == 0) {
                    dialog = BaseDialog.showDialog(BillDetailActivity.this, R.layout.activity_recharge_sale_dialog, Gravity.CENTER);
                    cancel = (Button) dialog.getView(R.id.cancal);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    confirm = (Button) dialog.getView(R.id.confirm);
                    confirm.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            if (billType.equals("0") || billType.equals("1")) {
                                postBillData();
                            }
                            if (billType.equals("2")) {
                                postRechargeData();
                            }
                            // The posts are asynchronous, so the dialog closes without waiting for
                            // the reply.
                            dialog.dismiss();
                        }
                    });
                } else {
                    if (billType.equals("0") || billType.equals("1")) {
                        postBillData();
                    }
                    if (billType.equals("2")) {
                        postRechargeData();
                    }
                }
            }
        });
    }
    /**
     * The left and middle panels always share one visibility; the right panel takes the other
     * argument.
     */
    public void hideLeft(int leftVisibility, int rightVisibility) {
        leftLayout.setVisibility(leftVisibility);
        middleLayout.setVisibility(leftVisibility);
        rightLayout.setVisibility(rightVisibility);
    }
    //默认支付
    public void payModeDefault() {
        // Shows the chosen pay modes when there are any, otherwise the placeholder text in their
        // place.
        if (selectPayList.size() > 0) {
            payRecyclerView.setVisibility(View.VISIBLE);
            payModeDefault.setVisibility(View.GONE);
        } else {
            payRecyclerView.setVisibility(View.GONE);
            payModeDefault.setVisibility(View.VISIBLE);
        }
    }//默认销售人员
    /**
     * Same switch as payModeDefault, for the salespeople list.
     */
    public void saleManDefault() {
        if (selectSaleList.size() > 0) {
            saleRecyclerView.setVisibility(View.VISIBLE);
            saleManDefault.setVisibility(View.GONE);
        } else {
            saleRecyclerView.setVisibility(View.GONE);
            saleManDefault.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Works from the displayed texts, so member saving and points count at their two-decimal
     * rounding. For example allPrice 300, member saving 40, points 10 and coupon 20 give shouldPay
     * 230 and "￥230.00" on both sides.
     */
    public void caleLeftPrice() {
        Float memberCountPrice, scoreCountPrice;
        // Empty text counts as zero for either saving.
        if (memberCount.getText().toString().isEmpty()) {
            memberCountPrice = 0.00f;
        } else {
            memberCountPrice = Float.parseFloat(memberCount.getText().toString());
        }
        if (scoreCount.getText().toString().isEmpty()) {
            scoreCountPrice = 0.00f;
        } else {
            scoreCountPrice = Float.parseFloat(scoreCount.getText().toString());
        }
        shouldPay = allPrice - memberCountPrice - scoreCountPrice - selectCouponsMoney;
        if (shouldPay > 0) {
            leftShouldPay.setText(String.format("￥%.2f", shouldPay));
            rightShouldpPay.setText(String.format("￥%.2f", shouldPay));
        } else {
            // A zero or negative result shows "0.00" without the sign, while shouldPay keeps the
            // computed value.
            leftShouldPay.setText("0.00");
            rightShouldpPay.setText("0.00");
        }
    }
    /**
     * The list starts hidden and is bound to couponsList, the same list object billDataHandler
     * fills from the server reply.
     */
    public void setCouponsRecyclerview() {
        couponsRecyclerview = (RecyclerView) findViewById(R.id.couponslist);
        couponsRecyclerview.setVisibility(View.GONE);
        couponsRecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        couponsRecyclerview.setAdapter(couponsAdapter = new CouponsAdapter(getApplicationContext()));
        couponsAdapter.setData(couponsList);
        couponsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object o) {
                coupons.setText(couponsList.get(position).getCouponsName());
                selectCouponsId = couponsList.get(position).getCouponsId();
                // Choosing a placeholder gives back the previous coupon's saving, refreshes the
                // remainder and records coupon type "0".
                if (couponsList.get(position).getCouponsName().equals("请选择优惠券") || couponsList.get(position).getCouponsName().equals("暂无可用优惠券")) {
                    shouldPay = shouldPay + selectCouponsMoney;
                    leftShouldPay.setText("￥" + String.format("%.2f", shouldPay));
                    calePrice();
                    selectCouponsMoney = 0;
                    selectCouponsType = "0";
                } else {
                    selectCouponsType = couponsList.get(position).getCouponsRedType();
                    Coupons coupons = couponsList.get(position);
                    // The previous coupon's money is added back first, so a type without money
                    // takes none and a rate applies to the amount before any coupon.
                    shouldPay = shouldPay + selectCouponsMoney;
                    selectCouponsMoney = 0;
                    // Fixed-amount coupons are type "0" with red type "2" and type "1"; type "0"
                    // is neither "1" nor "3", so the value set here survives the chain below.
                    if (coupons.getCouponsType().equals("0") && coupons.getCouponsRedType().equals("2")) {
                        selectCouponsMoney = Float.parseFloat(coupons.getCouponsMoney());
                    }
                    if (coupons.getCouponsType().equals("1")) {
                        selectCouponsMoney = Float.parseFloat(coupons.getCouponsMoney());
                    } else if (coupons.getCouponsType().equals("3")) {
                        // A type "3" coupon holds a rate, and the saving is what the rate takes
                        // off: shouldPay 200 with money "0.9" gives a saving of 20.
                        selectCouponsMoney = shouldPay - shouldPay * Float.parseFloat(coupons.getCouponsMoney());
                    }
                    // caleLeftPrice rebuilds shouldPay from allPrice, so the sum added back above
                    // matters only for the rate calculation; calePrice then refreshes the
                    // remainder.
                    caleLeftPrice();
                    calePrice();
                }
                // The list closes after any pick.
                couponsClose();
            }
        });
    }
    /**
     * Hides the list and turns the arrow back to its closed position.
     */
    public void couponsClose() {
        couponsRecyclerview.setVisibility(View.GONE);
        iconSelectCoupons.setRotation(360);
        icCouponsSelect = false;
    }
    /**
     * Reads the bill context passed by the caller; only "mark" is checked, and an empty remark is
     * replaced by a fixed text.
     */
    public void fromData() {
        reveId = getIntent().getStringExtra("reveId");
        orderTime = getIntent().getStringExtra("orderTime");
        validatyTime = getIntent().getStringExtra("validatyTime");
        memberId = getIntent().getStringExtra("memberId");
        memberName = getIntent().getStringExtra("memberName");
        mark = getIntent().getStringExtra("mark");
        type = getIntent().getStringExtra("type");
        storeId = getIntent().getStringExtra("storeId");
        orderCode = getIntent().getStringExtra("orderCode");
        if (mark.isEmpty()) {
            mark = "无备注";
        }
        amount = getIntent().getStringExtra("amount");
        giftAmount = getIntent().getStringExtra("giftAmount");
        billType = getIntent().getStringExtra("billType");
        if (billType.equals("0") || billType.equals("1")) {
            selectList = new ArrayList<>();
            // The "list" extra supplies the products shown in the detail list and summed into
            // allPrice.
            selectList = getIntent().getStringArrayListExtra("list");
            recyclerView = (RecyclerView) findViewById(R.id.detaillist);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter = new SelectProductDetailAdapter(this));
            adapter.setData(selectList);
            for (int i = 0; i < selectList.size(); i++) {
                BillProduct product = (BillProduct) selectList.get(i);
                // Price is parsed as a float and count as an int: price "25.5" with count "2" adds
                // 51.
                allPrice = (Float.parseFloat(product.getPrice()) * Integer.parseInt(product.getCount())) + allPrice;
            }
        }
        // The total and the remainder are shown without the ￥ sign; the amount due carries it,
        // which postBillData strips. For a recharge, allPrice stays 0 here until the amount is
        // shown later.
        totalPrice.setText(String.format("%.2f", allPrice));
        leftShouldPay.setText(String.format("￥%.2f", allPrice));
        rightShouldpPay.setText(String.format("%.2f", allPrice));
    }
    /**
     * The first StoreInfo row from the local database supplies brandId and storeName, so at least
     * one row must exist; user id and name fall back to "" when the preferences lack them.
     */
    public void loginData() {
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeName = storeInfoList.get(0).getStoreName();
        SharedPreferences sp = getSharedPreferences("ftpFileUrl", MODE_PRIVATE);
        userId = sp.getString("loginUserId", "");
        userName = sp.getString("loginUserName", "");
    }
    //获取支付方式
    public void initBtn() {
        // The label mixes an icon-font glyph with text, so the view needs this typeface for the
        // glyph to render.
        Typeface payIconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        TextView pay = (TextView) findViewById(R.id.paymode);
        String payStr = "<font color='#ff7aa6'>&#xe660; </font><font color='#333333'>添加</font>";
        pay.setText(Html.fromHtml(payStr));
        pay.setTypeface(payIconfont);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClickPay = true;
                // The dialog opens first and the server's pay types follow as a sticky event,
                // which stays available to subscribers that register later.
                PayDialog fragment = new PayDialog();
                fragment.show(getSupportFragmentManager(), "PayDialog");
                if (payArray != null) {
                    EventBus.getDefault().postSticky(payArray);
                }
            }
        });
        //获取销售人员
        final Typeface saleIconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        TextView sale = (TextView) findViewById(R.id.salesman);
        String saleStr = "<font color='#ff7aa6'>&#xe660; </font><font color='#333333'>添加</font>";
        sale.setText(Html.fromHtml(saleStr));
        sale.setTypeface(saleIconfont);
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClickPay = false;
                // Same pattern as the pay button, with the employee list reposted for SaleDialog.
                SaleDialog fragment = new SaleDialog();
                fragment.show(getSupportFragmentManager(), "SaleDialog");
                if (saleArray != null) {
                    EventBus.getDefault().postSticky(saleArray);
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky pay or sales list posted while this screen
        // was stopped.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only those this screen posted.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 with result 88 is handled, replacing memberId with the one returned.
        if (requestCode == 99) {
            if (resultCode == 88) {
                memberId = data.getExtras().getString("memberId");
            }
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectPayAndSalesData(List payOrSalesList) throws JSONException {
        if (payOrSalesList.size() > 0) {
            Object object = payOrSalesList.get(0);
            //获取支付方式
            if (object instanceof PayMode) {
                // A new adapter is made on each delivery and then given the whole merged list.
                payRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                payRecyclerView.setAdapter(payAdapter = new SelectPayModeAdapter(this));
                for (int i = 0; i < payOrSalesList.size(); i++) {
                    PayMode payMode = (PayMode) payOrSalesList.get(i);
                    selectPayList.add(payMode);
                }
                // Removes later duplicates by pay id and keeps the first; y is stepped back after
                // a removal so the entry that moved into that slot is checked. For example ids A,
                // B, A become A, B.
                for (int x = 0; x < selectPayList.size() - 1; x++) {
                    for (int y = x + 1; y < selectPayList.size(); y++) {
                        if (selectPayList.get(x).getPayId().equals(selectPayList.get(y).getPayId())) {
                            selectPayList.remove(y);
                            y--;
                        }
                    }
                }
                payModeDefault();
                payAdapter.setData(selectPayList);
                if (payOrSalesList.size() == 1) {
                    // When exactly one mode is posted and it is the only one chosen, it is given
                    // the whole amount due, so the remainder shows "￥0.00".
                    if (selectPayList.size() == 1) {
                        ((PayMode) object).setPayMoney(String.format("%.2f", shouldPay));
                        rightShouldpPay.setText("￥0.00");
                    }
                }
                // Recomputes the remainder from the merged list.
                calePrice();
            }
            if (object instanceof SalesMan) {
                // Every salesperson of the posted list is taken.
                for (int i = 0; i < payOrSalesList.size(); i++) {
                    object = payOrSalesList.get(i);
                    // With an empty list the flag stays true and the first salesperson is always
                    // added.
                    Boolean isNoRepeat = true;
                    if (selectSaleList.size() > 0) {
                        for (int j = 0; j < selectSaleList.size(); j++) {
                            SalesMan salesMan = selectSaleList.get(j);
                            if (((SalesMan) object).getSalesId().equals(salesMan.getSalesId())) {
                                isNoRepeat = false;
                                break;
                            } else {
                                isNoRepeat = true;
                            }
                        }
                    }
                    if (isNoRepeat == true) {
                        // A salesperson whose id is already listed is skipped; a new one is
                        // appended and the adapter rebuilt.
                        saleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                        saleRecyclerView.setAdapter(saleAdapter = new SelectSalesManAdapter(this));
                        selectSaleList.add((SalesMan) object);
                        saleManDefault();
                        saleAdapter.setData(selectSaleList);
                    }
                }
            }
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void clear(MessageEvent event) throws JSONException {
        // For both clear events the payload is the item's position as a string, parsed and used to
        // remove that entry.
        if (event.name.equals("saleClear")) {
            selectSaleList.remove(selectSaleList.get(Integer.parseInt(event.payload)));
            saleManDefault();
            saleAdapter.notifyDataSetChanged();
        } else if (event.name.equals("payClear")) {
            selectPayList.remove(selectPayList.get(Integer.parseInt(event.payload)));
            payModeDefault();
            payAdapter.notifyDataSetChanged();
            calePrice();
        } else if (event.name.equals("edittextChange")) {
            calePrice();
        }
    }
    /**
     * Sums the entered pay amounts with BigDecimalUtils, counting empty ones as zero, and shows
     * shouldPay minus that sum. For example shouldPay 230 with payments 100 and 80 shows "￥50.00";
     * paying 230 or more shows "￥0.00".
     */
    public void calePrice() {
        allCountPayMoney = 0;
        if (selectPayList.size() > 0) {
            for (int i = 0; i < selectPayList.size(); i++) {
                PayMode mode = selectPayList.get(i);
                if (mode.getPayMoney().equals("")) {
                    allCountPayMoney = BigDecimalUtils.add(0.0, allCountPayMoney);
                } else {
                    allCountPayMoney = BigDecimalUtils.add(Double.valueOf(mode.getPayMoney()), allCountPayMoney);
                }
            }
        }
        Double remainder = BigDecimalUtils.sub(shouldPay, allCountPayMoney);
        if (remainder > 0) {
            rightShouldpPay.setText("￥" + String.format("%.2f", remainder));
        } else {
            rightShouldpPay.setText("￥0.00");
        }
    }
    /**
     * GETs the bill base data for this brand, store, member and reservation; OkHttp runs the
     * callbacks on its own thread, so results go through handlers.
     */
    public void billData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = String.format(Constants.baseUrl + "/api/pad/order/GetCreateOrderBaseData2?brandId=%s&storeId=%s&memberId=%s&reservationId=%s",
                brandId, storeId, memberId, reveId);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read and parsed on the network thread; only the parsed JSON is
                    // handed to the main thread. A body that is not JSON is only printed.
                    String result = response.body().string();
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 666666;
                    msg.obj = json;
                    billDataHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Uses the recharge endpoint but the same message code, so billDataHandler processes the
     * reply; with billType "2" only the commission block there applies.
     */
    public void rechargeData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = String.format(Constants.baseUrl + "/api/pad/order/GetRechargeBaseData2?brandId=%s&storeId=%s&memberId=%s&reservationId=%s",
                brandId, storeId, memberId, reveId);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 666666;
                    msg.obj = json;
                    billDataHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Refuses to send when the entered payments exceed the amount due; otherwise builds an indexed
     * form body and POSTs it to CreateOrder.
     */
    public void postBillData() {
        float payTotal = 0;
        for (int i = 0; i < selectPayList.size(); i++) {
            PayMode mode = selectPayList.get(i);
            if (mode.getPayMoney() != null && !mode.getPayMoney().equals("")) {
                payTotal = payTotal + Float.parseFloat(mode.getPayMoney());
            }
        }
        // Drops the first character, the ￥ sign, before parsing: "￥230.00" gives 230.00, and
        // payments of 250 would stop here with a toast.
        String money = leftShouldPay.getText().toString().substring(1);
        if (payTotal - Float.parseFloat(money) > 0) {
            Toast.makeText(BillDetailActivity.this, "支付金额不能超过实付金额", Toast.LENGTH_SHORT).show();
        } else {
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            FormBody.Builder build = new FormBody.Builder();
            // PayableAmount is the total before any discount, taken from totalPrice; Scoring is
            // the raw points text from the input; a single coupon goes under index 0.
            build.add("LimitDate", validatyTime)
                    .add("StoreId", storeId)
                    .add("MermberName", memberName + "(" + memberId + ")")
                    .add("OrderTime", orderTime)
                    .add("MemberId", memberId)
                    .add("Type", type)
                    .add("Remark", mark)
                    .add("PayableAmount", "" + totalPrice.getText())
                    .add("Scoring", "" + discountPrice.getText())
                    .add("Mode", "9")
                    .add("NO", orderCode)
                    .add(String.format("wm_member_coupon[0].Id"), selectCouponsId)
                    .add(String.format("wm_member_coupon[0].PayType"), selectCouponsType);
            // Indexes follow list positions. A pay mode whose amount is null or "" is skipped without
            // renumbering the rest.
            for (int i = 0; i < selectPayList.size(); i++) {
                PayMode mode = selectPayList.get(i);
                if (mode.getPayMoney() != null && !mode.getPayMoney().equals("")) {
                    build.add(String.format("wm_order_payment_item[" + i + "].PayMode"), mode.getPayId());
                    build.add(String.format("wm_order_payment_item[" + i + "].Amount"), mode.getPayMoney());
                }

            }
            // Every salesperson goes out with the rate the list holds.
            for (int i = 0; i < selectSaleList.size(); i++) {
                SalesMan man = selectSaleList.get(i);
                build.add(String.format("wm_order_commition[" + i + "].EmployeeId"), man.getSalesId());
                build.add(String.format("wm_order_commition[" + i + "].Rate"), man.getSalesRate());
            }
            // Product indexes follow selectList positions.
            for (int i = 0; i < selectList.size(); i++) {
                BillProduct billProduct = (BillProduct) selectList.get(i);
                build.add(String.format("wm_order_product[" + i + "].ProductId"), billProduct.getbId());
                // Product types "5" and "11" send the count plus the gift times: count 3 with 1
                // gift time sends "4"; FeeTotal is price times count to two decimals.
                if (billProduct.getType().equals("5") || billProduct.getType().equals("11")) {
                    build.add(String.format("wm_order_product[" + i + "].Times"), String.format("%s", Integer.parseInt(billProduct.getCount()) + Integer.parseInt(billProduct.getTimesOfGift())));
                } else {
                    build.add(String.format("wm_order_product[" + i + "].Times"), billProduct.getCount());
                }
                build.add(String.format("wm_order_product[" + i + "].FeeTotal"), String.format("%.2f", Float.parseFloat(billProduct.getPrice()) * Integer.parseInt(billProduct.getCount())));
                build.add(String.format("wm_order_product[" + i + "].ProductType"), billProduct.getType());
                build.add(String.format("wm_order_product[" + i + "].TimesOfGift"), billProduct.getTimesOfGift());
                build.add(String.format("wm_order_product[" + i + "].ConsumeRate"), billProduct.getConsumeRate());
                build.add(String.format("wm_order_product[" + i + "].IsMemberDiscount"), String.format("%s", billProduct.isMemberDiscount()));
                // Type "11" products also send their nursing items, nested under the product's
                // index.
                if (billProduct.getType().equals("11") && billProduct.getItem().size() > 0) {
                    for (int j = 0; j < billProduct.getItem().size(); j++) {
                        Nursing nursing = billProduct.getItem().get(j);
                        build.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + j + "].ProductId"), nursing.getNursingId());
                        build.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + j + "].ConsumeRate"), nursing.getConsumeRate());
                        build.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + j + "].ProductNursingType"), nursing.getSourceType());
                    }
                }
            }
            RequestBody formbody = build.build();
            // brandId and the login user go in the query string while the order goes in the form
            // body.
            String url = String.format(Constants.baseUrl + "/api/pad/order/CreateOrder?brandId=%s&loginUserName=%s&loginUserId=%s", brandId, userName, userId);
            okHttpUtils.postEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read on the network thread; every outcome is reported through billHandler or
                    // toastHandler.
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Any reply other than IsSuccess shows its Msg. A reply that cannot be
                        // parsed shows that the bill failed.
                        if (json.getBoolean("IsSuccess")) {
                            Message msg = new Message();
                            msg.what = 333333;
                            billHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = json.getString("Msg");
                            toastHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        toastHandler.sendMessage(toastHandler.obtainMessage(222222, "开单失败"));
                    }
                }
            }, formbody);
        }
    }
    /**
     * Same check as postBillData, against the recharge amount shown with its ￥ sign; the form
     * holds the recharge details, the non-empty pay amounts and the salespeople.
     */
    public void postRechargeData() {
        float payTotal = 0;
        for (int i = 0; i < selectPayList.size(); i++) {
            PayMode mode = selectPayList.get(i);
            if (mode.getPayMoney() != null && !mode.getPayMoney().equals("")) {
                payTotal = payTotal + Float.parseFloat(mode.getPayMoney());
            }
        }
        String money = leftShouldPay.getText().toString().substring(1);
        // Payments equal to the amount due pass; only a larger total is refused.
        if (payTotal > Float.parseFloat(money)) {
            Toast.makeText(BillDetailActivity.this, "支付金额不能超过实付金额", Toast.LENGTH_SHORT).show();
        } else {
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            FormBody.Builder build = new FormBody.Builder();
            build.add("BrandId", brandId)
                    .add("StoreId", storeId)
                    .add("AccountId", memberId)
                    .add("Amount", amount)
                    .add("PayTime", orderTime)
                    .add("GiftAmount", giftAmount)
                    .add("NO", orderCode)
                    .add("Remark", mark);
            // Pay indexes follow list positions and skip empty amounts without renumbering, as for
            // bills.
            for (int i = 0; i < selectPayList.size(); i++) {
                PayMode mode = selectPayList.get(i);
                if (mode.getPayMoney() != null && !mode.getPayMoney().equals("")) {
                    build.add(String.format("ListOrderPaymentItem[" + i + "].PayMode"), mode.getPayId());
                    build.add(String.format("ListOrderPaymentItem[" + i + "].Amount"), mode.getPayMoney());
                }
            }
            for (int i = 0; i < selectSaleList.size(); i++) {
                SalesMan man = selectSaleList.get(i);
                build.add(String.format("ListOrderCommitionBO[" + i + "].EmployeeId"), man.getSalesId());
                build.add(String.format("ListOrderCommitionBO[" + i + "].Rate"), man.getSalesRate());
            }
            RequestBody formbody = build.build();
            // Unlike CreateOrder, this URL carries only the login user; brand and store go in the
            // form body.
            String url = String.format(Constants.baseUrl + "/api/pad/order/Recharge?loginUserId=%s&loginUserName=%s", userId, userName);
            okHttpUtils.postEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("IsSuccess")) {
                            Message msg = new Message();
                            msg.what = 333333;
                            billHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = json.getString("Msg");
                            toastHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed, or lacks IsSuccess or Msg, shows that the
                        // recharge failed.
                        toastHandler.sendMessage(toastHandler.obtainMessage(222222, "充值失败"));
                    }
                }
            }, formbody);
        }
    }
}
