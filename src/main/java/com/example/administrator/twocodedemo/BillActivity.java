/*
 * Builds a bill for one member in a tablet order screen and hands it to BillDetailActivity. The
 * member comes from intent extras or a sticky EventBus Member event, and the store from the first
 * saved StoreInfo row or a dropdown. Order lines arrive as sticky List events from ProductDialog,
 * and the amount comes from the wallet fields. Three lists are kept in step: selectList for
 * products, selectCardList for cards, and selectAllList holding both. selectData and clear are the
 * only paths that add and remove lines, and calePrice totals the lists. The wallet balance is
 * fetched by OkHttp off the main thread and shown through billDataHandler.
 */
package com.example.administrator.twocodedemo;

import adapter.BaseRecyclerViewAdapter;
import adapter.SelectProductAdapter;
import adapter.SelectRechargeAdapter;
import adapter.StoreAdapter;

import android.content.Intent;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BillProduct;
import bean.Member;
import bean.MessageEvent;
import bean.StoreInfo;
import bean.StoreList;

import db.StoreDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import dialog.ProductDialog;

import fragment.SearchDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.CustomDatePicker;
import utils.OkHttpUtils;

public class BillActivity extends FragmentActivity {
    private RecyclerView recyclerView;
    /**
     * Product lines for the product tab; EXPERIENCE bills total and submit only this list.
     */
    private List<BillProduct> selectList;
    private SelectProductAdapter adapter;
    private RecyclerView cardRecyclerView;
    private SelectRechargeAdapter cardAdapter;
    /**
     * Card or recharge lines for the second tab; they appear only on COMPERHENSIVE bills.
     */
    private List<BillProduct> selectCardList;
    /**
     * Holds the same BillProduct objects as the other two lists, so a count change on one item is
     * seen by both. COMPERHENSIVE totals read this list.
     */
    private List<BillProduct> selectAllList;

    private Button productBtn;
    private Button rechargeBtn;
    private LinearLayout selectPersion;
    private ImageView back;
    private Button submit;

    private TextView storePerson;
    private EditText mark;
    private EditText myMark;

    private TextView orderPrice;

    private TextView add;
    private TextView centerAdd;

    private RelativeLayout rlDefault;
    private RelativeLayout rlProduct;

    /**
     * Member and reservation data for the bill. reveCustomerId stays null until a member is
     * chosen, and both submit and showProductDialog check for that.
     */
    private String reveId;
    private String reveCustomerId;
    private String reveCustomerNo;
    private String reveCustomerName;
    private String reveMemberType;

    private String storeName;
    private String brandId;
    private String storeId;
    /**
     * Store id that is sent with the bill. loginData sets it to the login store and a dropdown row
     * replaces it; submit parses it as an int.
     */
    private String storeValueId;
    private List<StoreInfo> storeInfoList;

    private TextView billStore;
    private LinearLayout selectStore;
    private List<StoreList> storeList;
    private RecyclerView storeRecyclerView;
    private StoreAdapter storeAdapter;
    /**
     * Whether the store dropdown is open, so the same header tap can toggle it open or closed.
     */
    private boolean isStoreSelect;
    private ImageView iconSelectStore;

    private LinearLayout selectValidatyTime;
    private TextView validatyTime;

    private LinearLayout selectOrderTime;
    private TextView orderTime;

    private EditText orderCode;

    private StoreDBHelper storeDBHelper;

    /**
     * The ordinal is sent as text in the "billType" extra and argument, so COMPERHENSIVE is 0,
     * EXPERIENCE 1, WALLET 2 and CARDRECHARE 3. Reordering the constants changes what receivers
     * read.
     */
    public enum BillType {
        COMPERHENSIVE, EXPERIENCE, WALLET, CARDRECHARE;
    }

    private SegmentedGroup seg;
    private BillType billType;

    private LinearLayout productAndRechargeLi, walletLi, validatyTimeAndMarkLi, walletMarkLi;
    private EditText reAmount, reGiftAmount;
    private TextView walletBalance;

    private CustomDatePicker customDatePicker2;
    /**
     * Set just before the picker is shown; the picker callback unboxes it to choose the target
     * TextView.
     */
    private Boolean isSelectOrderTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill);
        // loginData must run first, because initUI reads storeName and storeId and would fail on
        // null.
        loginData();
        initUI();
        // Runs after initUI so reveCustomerId and reveId from the intent extras, if any, are
        // already set.
        rechargeData();
    }

    /**
     * Builds the store dropdown from storeList, so the list must be loaded before this call. The
     * dropdown starts hidden, and a row tap stores that store's id and name and then collapses the
     * list.
     */
    public void setStoreRecyclerview() {
        storeRecyclerView = (RecyclerView) findViewById(R.id.storeList);
        storeRecyclerView.setVisibility(View.GONE);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        storeRecyclerView.setAdapter(storeAdapter = new StoreAdapter(getApplicationContext()));
        storeAdapter.setData(storeList);
        storeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object o) {
                billStore.setText(storeList.get(position).getStoreName());
                storeValueId = storeList.get(position).getStoreId();
                storeClose();
            }
        });
    }

    public void storeClose(){
        storeRecyclerView.setVisibility(View.GONE);
        // A rotation of 360 draws the arrow the same as 0, undoing the 90 applied when the list
        // opens.
        iconSelectStore.setRotation(360);
        isStoreSelect = false;
    }

    /**
     * showDefault swaps the centered placeholder for the top "add" label. showList controls the
     * selected-lines area on its own, and callers pass either (true, false) or (false, true).
     */
    public void showDefaultOrList(Boolean showDefault, Boolean showList) {
        if (showDefault) {
            rlDefault.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        } else {
            rlDefault.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        if (showList) {
            rlProduct.setVisibility(View.VISIBLE);
        } else {
            rlProduct.setVisibility(View.GONE);
        }

    }


    public void initUI() {
        selectList = new ArrayList<>();
        selectCardList = new ArrayList<>();
        selectAllList = new ArrayList<>();

        storeDBHelper = new StoreDBHelper(getApplicationContext());
        storeList = new ArrayList<>();
        // Replaces the empty list just created with the stores read through StoreDBHelper.
        storeList = storeDBHelper.getStoreList(getApplicationContext());
        setStoreRecyclerview();

        recyclerView = (RecyclerView) findViewById(R.id.list);
        cardRecyclerView = (RecyclerView) findViewById(R.id.cardlist);
        productBtn = (Button) findViewById(R.id.productbtn);
        rechargeBtn = (Button) findViewById(R.id.rechargebtn);
        selectPersion = (LinearLayout) findViewById(R.id.selectperson);
        storePerson = (TextView) findViewById(R.id.storeperson);
        mark = (EditText) findViewById(R.id.mark);
        myMark = (EditText) findViewById(R.id.mymark);
        orderPrice = (TextView) findViewById(R.id.orderprice);
        rlDefault = (RelativeLayout) findViewById(R.id.rldefault);
        rlProduct = (RelativeLayout) findViewById(R.id.rlproduct);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);
        billStore = (TextView) findViewById(R.id.restore);
        selectStore = (LinearLayout) findViewById(R.id.selectstore);
        iconSelectStore = (ImageView) findViewById(R.id.iconselectstore);
        selectValidatyTime = (LinearLayout) findViewById(R.id.selectvalidatytime);
        validatyTime = (TextView) findViewById(R.id.validatytime);
        selectOrderTime = (LinearLayout) findViewById(R.id.selectordertime);
        orderTime = (TextView) findViewById(R.id.ordertime);
        orderCode = (EditText) findViewById(R.id.ordercode);

        // The product tab starts selected, and selectData uses that selection state to choose
        // which list receives incoming lines.
        productBtn.setSelected(true);
        rechargeBtn.setSelected(false);

        productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProductBtnOrRechargeBtn(true, View.VISIBLE, false, View.GONE);
            }
        });

        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProductBtnOrRechargeBtn(false, View.GONE, true, View.VISIBLE);
            }
        });

        selectPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog fragment = new SearchDialog();
                fragment.show(getSupportFragmentManager(), "SearchDialog");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run 700 ms after the tap on the main thread, reading the member,
                // store and fields as they are then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reveCustomerId == null) {
                            Toast.makeText(BillActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
                        } else {
                            // A store id of "0" or below prompts for a store. For example, when
                            // the login store id is "0" and no dropdown row was picked,
                            // storeValueId is still "0".
                            if (Integer.parseInt(storeValueId) <= 0) {
                                Toast.makeText(BillActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(BillActivity.this, BillDetailActivity.class);
                                intent.putExtra("memberId", reveCustomerId);
                                intent.putExtra("memberName", reveCustomerName);
                                intent.putExtra("storeId", storeValueId);
                                intent.putExtra("orderTime", orderTime.getText().toString());
                                intent.putExtra("validatyTime", validatyTime.getText().toString());
                                intent.putExtra("reveId", reveId);
                                intent.putExtra("orderCode", orderCode.getText().toString());
                                // Each bill type adds its own extras. COMPERHENSIVE sends type
                                // "23" and card lines followed by product lines, EXPERIENCE sends
                                // "21" and product lines only, and WALLET sends amounts and myMark
                                // with no list.
                                if (billType == BillType.COMPERHENSIVE) {
                                    intent.putExtra("mark", mark.getText().toString());
                                    intent.putExtra("type", "23");
                                    Bundle bundle = new Bundle();
                                    // Rebuilt from the two lists so the extra holds exactly the
                                    // current card and product lines, in that order.
                                    selectAllList.clear();
                                    selectAllList.addAll(selectCardList);
                                    selectAllList.addAll(selectList);
                                    bundle.putSerializable("list", (Serializable) selectAllList);
                                    intent.putExtras(bundle);
                                }
                                if (billType == BillType.EXPERIENCE) {
                                    intent.putExtra("type", "21");
                                    intent.putExtra("mark", mark.getText().toString());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("list", (Serializable) selectList);
                                    intent.putExtras(bundle);
                                }
                                if (billType == BillType.WALLET) {
                                    if (reAmount.getText().toString().isEmpty()) {
                                        Toast.makeText(BillActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                                        // Returns from the delayed Runnable only, so no activity
                                        // starts and the screen stays as it is.
                                        return;
                                    }
                                    intent.putExtra("mark", myMark.getText().toString());
                                    intent.putExtra("amount", reAmount.getText().toString());
                                    intent.putExtra("giftAmount", reGiftAmount.getText().toString());
                                }

                                // Sends the ordinal as decimal text, for example "2" for WALLET.
                                intent.putExtra("billType", String.format("%d", billType.ordinal()));
                                startActivity(intent);
                            }
                        }
                    }
                }, 700);
            }
        });

        // Both add labels share this asset font, and the HTML gives the icon glyph and the text
        // separate colours.
        Typeface addIconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        add = (TextView) findViewById(R.id.add);
        String addStr = "<font color='#ff7aa6'>&#xe660; </font><font color='#333333'>添加</font>";
        add.setText(Html.fromHtml(addStr));
        add.setTypeface(addIconfont);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProductOrCard();
            }
        });

        centerAdd = (TextView) findViewById(R.id.centeradd);
        String centerAddStr = "<font color='#ffffff'>&#xe660; </font><font color='#ffffff'>添加</font>";
        centerAdd.setText(Html.fromHtml(centerAddStr));
        centerAdd.setTypeface(addIconfont);
        centerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProductOrCard();
            }
        });

        // Starts on the empty placeholder because no lines are selected yet.
        showDefaultOrList(true, false);

        // A memberId extra presets the member; otherwise it is filled later by the Member event
        // from SearchDialog.
        if (getIntent().getStringExtra("memberId") != null) {
            reveId = getIntent().getStringExtra("reveId");
            reveCustomerId = getIntent().getStringExtra("memberId");
            reveCustomerNo = getIntent().getStringExtra("memberNo");
            reveCustomerName = getIntent().getStringExtra("memberName");
            storePerson.setText(reveCustomerName + "/" + reveCustomerNo);
        }

        // A stored store name of the text "null" leaves the store blank and shows the dropdown
        // arrow.
        if (storeName.equals("null")) {
            billStore.setText("");
            iconSelectStore.setVisibility(View.VISIBLE);
        } else {
            billStore.setText(storeName);
            iconSelectStore.setVisibility(View.GONE);
        }

        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown opens only when the login store id is "0"; any other login store
                // keeps the store fixed.
                if (storeId.equals("0")) {
                    if (!isStoreSelect) {
                        storeRecyclerView.setVisibility(View.VISIBLE);
                        iconSelectStore.setRotation(90);
                        isStoreSelect = true;
                    } else {
                        storeClose();
                    }
                }
            }
        });

        validatyTime.setText("");
        // Order time defaults to now, to the minute, while validity starts empty.
        orderTime.setText(getCurrentDate("yyyy-MM-dd HH:mm"));

        // A new picker is built on every tap, and the flag is set before show so the callback
        // writes to the right field.
        selectValidatyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatePicker();
                isSelectOrderTime = false;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd"));
            }
        });

        selectOrderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatePicker();
                isSelectOrderTime = true;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd HH:mm"));
            }
        });

        billType = BillType.COMPERHENSIVE;
        seg = (SegmentedGroup) findViewById(R.id.segment);
        seg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // EXPERIENCE forces the product tab and hides the card tab, so only products can
                // be added. WALLET swaps in the wallet layout and skips calePrice, so orderPrice
                // is then driven by the reAmount watcher.
                switch (checkedId) {
                    case R.id.comprehensive:
                        billType = BillType.COMPERHENSIVE;
                        rechargeBtn.setVisibility(View.VISIBLE);
                        differentLayout(View.VISIBLE, View.GONE);
                        calePrice();
                        break;
                    case R.id.experience:
                        billType = BillType.EXPERIENCE;
                        selectProductBtnOrRechargeBtn(true, View.VISIBLE, false, View.GONE);
                        rechargeBtn.setVisibility(View.GONE);
                        differentLayout(View.VISIBLE, View.GONE);
                        calePrice();
                        break;
                    case R.id.wallet:
                        billType = BillType.WALLET;
                        differentLayout(View.GONE, View.VISIBLE);
                        break;
                }
            }
        });

        // Assigned after the segment listener is registered; the listener uses them only on a
        // later check change.
        productAndRechargeLi = (LinearLayout) findViewById(R.id.productandrecharge);
        walletLi = (LinearLayout) findViewById(R.id.mywallet);
        validatyTimeAndMarkLi = (LinearLayout) findViewById(R.id.validatytimeandmark);
        walletMarkLi = (LinearLayout) findViewById(R.id.walletmark);
        reAmount = (EditText) findViewById(R.id.reamount);
        reGiftAmount = (EditText) findViewById(R.id.regiftamount);


        reAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In wallet mode the displayed order price is the raw recharge text, for example
                // "100" shown as typed, with no parsing.
                orderPrice.setText(s);
            }
        });

        walletBalance = (TextView) findViewById(R.id.walletbalance);
    }

    /**
     * The product area and the validity/mark row share one visibility, and the wallet area and
     * wallet mark share the other. Callers pass a VISIBLE/GONE pair so exactly one mode shows.
     */
    public void differentLayout(int productAndRechargeVisibility, int walletVisibility) {
        productAndRechargeLi.setVisibility(productAndRechargeVisibility);
        walletLi.setVisibility(walletVisibility);
        validatyTimeAndMarkLi.setVisibility(productAndRechargeVisibility);
        walletMarkLi.setVisibility(walletVisibility);
    }


    /**
     * Switches the highlighted tab and its list, then chooses placeholder or list from the size of
     * that tab's list.
     */
    public void selectProductBtnOrRechargeBtn(Boolean productBtnSelect, int productVisibility,
                                              Boolean rechargeBtnSelect, int rechargeVisibility) {
        productBtn.setSelected(productBtnSelect);
        recyclerView.setVisibility(productVisibility);
        rechargeBtn.setSelected(rechargeBtnSelect);
        cardRecyclerView.setVisibility(rechargeVisibility);
        if (productBtnSelect) {
            productDefaultIsShow();
        } else {
            cardDefaultIsShow();
        }
    }

    /**
     * The picker is limited to the range given here. On a validity pick only the first 10
     * characters, the yyyy-MM-dd part, are kept, while the order time keeps hours and minutes.
     */
    private void initDatePicker() {
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (isSelectOrderTime) {
                    orderTime.setText(time);
                } else {
                    validatyTime.setText(time.substring(0, 10));
                }

            }
        }, "2001-01-01 00:00", "2030-01-01 00:00", "yyyy-MM-dd");
        customDatePicker2.showSpecificTime(true); // 显示时和分
        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern and the default locale.
     */
    public String getCurrentDate(String dateformat) {
        SimpleDateFormat formatter = new
                SimpleDateFormat(dateformat);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * In COMPERHENSIVE the selected tab decides between product and card pickers, and EXPERIENCE
     * always picks products. WALLET does nothing, since its layout has no line list.
     */
    public void clickProductOrCard() {
        if (billType == BillType.COMPERHENSIVE) {
            if (productBtn.isSelected()) {
                showProductDialog(true);
            } else {
                showProductDialog(false);
            }
        } else if (billType == BillType.EXPERIENCE) {
            showProductDialog(true);
        }
    }

    /**
     * Passes its arguments as strings, with "selectProduct" as "true" or "false" and billType as
     * the ordinal. The chosen lines come back as a sticky List event handled by selectData.
     */
    public void showProductDialog(boolean isSelectProduct) {
        if (reveCustomerId == null) {
            Toast.makeText(this, "请选择会员", Toast.LENGTH_SHORT).show();
        } else {
            if (billType == BillType.COMPERHENSIVE || billType == BillType.EXPERIENCE) {
                ProductDialog fragment = new ProductDialog();
                Bundle bundle = new Bundle();
                bundle.putString("selectProduct", String.valueOf(isSelectProduct));
                bundle.putString("customerId", reveCustomerId);
                bundle.putString("billType", String.format("%d", billType.ordinal()));
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "ProductDialog");
            }
        }
    }

    /**
     * Reads the first StoreInfo row saved with LitePal, so at least one row must exist or get(0)
     * throws. The bill store starts as the login store.
     */
    public void loginData() {
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeId = storeInfoList.get(0).getStoreId();
        storeValueId = storeId;
        storeName = storeInfoList.get(0).getStoreName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky Member, List or MessageEvent straight away
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clearing sticky events keeps an old member, selection or clear event from replaying at
        // the next onStart.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void memberData(Member member) {
        reveCustomerId = member.getMemberId();
        reveCustomerNo = member.getMemberNo();
        reveCustomerName = member.getMemberName();
        reveMemberType = member.getMemberType();
        storePerson.setText(reveCustomerName + "/" + reveCustomerNo);
        // The balance shown is the picked member's.
        rechargeData();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectData(List list) {
        if (productBtn.isSelected()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            selectList.addAll(list);
            adapter = new SelectProductAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(selectList);

            showDefaultOrList(false, true);
        } else {
            cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            cardRecyclerView.setAdapter(cardAdapter = new SelectRechargeAdapter(this));
            selectCardList.addAll(list);
            cardAdapter.setData(selectCardList);

            showDefaultOrList(false, true);
        }
        selectAllList.addAll(list);
        calePrice();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void clear(MessageEvent event) throws org.json.JSONException {
        // event.payload holds the row index as decimal text.
        if (event.name.equals("productClear")) {
            // The index in event.payload is read against selectList before that list changes, so
            // the same object is removed from selectAllList first; removing from selectList first
            // would make the second lookup hit the next item. remove(Object) drops the first equal
            // element.
            selectAllList.remove(selectList.get(Integer.parseInt(event.payload)));
            selectList.remove(selectList.get(Integer.parseInt(event.payload)));
            // The adapter exists here because a line can only be cleared after selectData has
            // created it.
            adapter.notifyDataSetChanged();
            calePrice();
            productDefaultIsShow();
        } else if (event.name.equals("cardClear")) {
            selectAllList.remove(selectCardList.get(Integer.parseInt(event.payload)));
            selectCardList.remove(selectCardList.get(Integer.parseInt(event.payload)));
            cardAdapter.notifyDataSetChanged();
            calePrice();
            cardDefaultIsShow();
        } else if (event.name.equals("postBillSuccess")) {
            // Closes the screen when the bill has been posted.
            finish();
        } else if (event.name.equals("priceChange")) {
            calePrice();
        } else if (event.name.equals("countChange")) {
            // Payload is "count,index"; for example "3,1" sets the count of selectList item 1 to
            // "3".
            String[] countAndIndex = event.payload.split(",");
            selectList.get(Integer.parseInt(countAndIndex[1])).setCount(countAndIndex[0]);
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            };
            // Posting defers the list refresh until after this event handler returns. calePrice
            // below already sees the new count because the object is shared with selectAllList.
            handler.post(r);

            calePrice();
        }
    }

    /**
     * Placeholder versus list for the product tab, chosen from whether selectList is empty.
     */
    public void productDefaultIsShow() {
        if (selectList.size() > 0) {
            showDefaultOrList(false, true);
        } else {
            showDefaultOrList(true, false);
        }
    }

    /**
     * The same choice for the card tab, based on selectCardList.
     */
    public void cardDefaultIsShow() {
        if (selectCardList.size() > 0) {
            showDefaultOrList(false, true);
        } else {
            showDefaultOrList(true, false);
        }
    }

    /**
     * Each line adds price times count; for example price "12.5" with count "2" adds 25.0, and the
     * total is shown as "25.0". WALLET and CARDRECHARE leave orderPrice as it was.
     */
    public void calePrice() {
        float totalPrice = 0;
        if (billType == BillType.COMPERHENSIVE) {
            for (int i = 0; i < selectAllList.size(); i++) {
                BillProduct product = selectAllList.get(i);
                totalPrice += (Float.parseFloat(product.getPrice()) * Integer.parseInt(product.getCount()));
            }
            orderPrice.setText(totalPrice + "");
        }
        if (billType == BillType.EXPERIENCE) {
            for (int i = 0; i < selectList.size(); i++) {
                BillProduct product = selectList.get(i);
                totalPrice += (Float.parseFloat(product.getPrice()) * Integer.parseInt(product.getCount()));
            }
            orderPrice.setText(totalPrice + "");
        }
    }

    /**
     * Fetches recharge base data for the current brand, store, member and reservation. A null
     * field is formatted by %s as the text "null", as at onCreate before any member is chosen.
     */
    public void rechargeData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = String.format(Constants.baseUrl +
                "/api/pad/order/GetRechargeBaseData2?brandId=%s&storeId=%s&memberId=%s&reservationId=%s", brandId, storeId, reveCustomerId, reveId);
        // The callbacks run on an OkHttp worker thread, so the parsed JSON is handed to
        // billDataHandler for UI work. A failure leaves the balance as it was.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    // The tag that billDataHandler checks before reading msg.obj.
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
     * Created on the main thread with the activity, so handleMessage runs there. The balance is
     * set, with a yuan sign, only when IsSuccess is true; missing keys are ignored and the old
     * balance stays.
     */
    private Handler billDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666666) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getBoolean("IsSuccess")) {
                        walletBalance.setText("￥" + json.getString("AccountMoney"));
                    }
                } catch (Exception e) {

                }
            }
        }
    };
}
