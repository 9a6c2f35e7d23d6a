/*
 * Drives a bill-entry screen where a member, a store, an order time, a validity date and a set of
 * products or recharge cards are chosen, then handed to BillDetailActivity. loginData must run
 * before initUI, because initUI reads the logged-in store id and name to decide whether the store
 * dropdown is usable. Members and chosen items arrive as sticky EventBus events while the activity
 * is registered between onStart and onStop. Two tab buttons decide whether incoming items go into
 * the product list or the card list. Both land in selectAllList, which calePrice totals and which
 * submit rebuilds before sending.
 */
package formal.twocodedemo;

import adapter.BaseRecyclerViewAdapter;
import adapter.SelectProductAdapter;
import adapter.SelectRechargeAdapter;
import adapter.StoreAdapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BillProduct;
import bean.Member;
import bean.MessageEvent;
import bean.StoreInfo;
import bean.StoreList;

import com.example.administrator.twocodedemo.BillDetailActivity;
import com.example.administrator.twocodedemo.R;

import db.StoreDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import dialog.ProductDialog;

import fragment.SearchDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

import utils.CustomDatePicker;

public class BillActivity extends FragmentActivity {

    /**
     * reveCustomerId, reveCustomerNo and reveCustomerName hold the chosen member; storeValueId is
     * the store id sent on submit, starting as the logged-in storeId and replaced by a dropdown
     * pick.
     */
    private String brandId, storeId, storeValueId, storeName, reveCustomerId, reveCustomerNo,
            reveCustomerName, reveMemberType,reveId;
    private List<StoreInfo> storeInfoList;
    private Button productBtn, rechargeBtn, submit;
    private RecyclerView recyclerView, cardRecyclerView;
    private SelectProductAdapter adapter;
    private SelectRechargeAdapter cardAdapter;
    private LinearLayout selectPersion, selectValidatyTime,selectStore,selectOrderTime;
    private TextView storePerson, billStore, add, centerAdd, orderPrice, validatyTime,orderTime;
    private EditText mark,orderCode;
    private ImageView back,iconSelectStore;
    private RelativeLayout rlDefault, rlProduct;
    /**
     * selectList holds product rows, selectCardList holds recharge rows, and selectAllList pools
     * both for the price total and the submit payload.
     */
    private List<BillProduct> selectList, selectCardList, selectAllList;
    private StoreDBHelper storeDBHelper;
    private List<StoreList> storeList;
    private StoreAdapter storeAdapter;
    private RecyclerView storeRecyclerView;
    /**
     * True while the store dropdown is open, so a tap on the store row can toggle it.
     */
    private boolean isStoreSelect;
    private CustomDatePicker customDatePicker2;
    private String format;
    /**
     * Tells the shared date picker callback which TextView to fill; it stays null until a date row
     * is tapped.
     */
    private Boolean isSelectOrderTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_formal);
        loginData();
        initUI();
    }

    /**
     * Builds the hidden store dropdown from storeList, so storeList must already be loaded;
     * picking a row shows that store's name, records its id for submit and collapses the list.
     */
    public void setStoreRecyclerview() {
        storeRecyclerView = (RecyclerView) findViewById(R.id.storeList);
        storeRecyclerView.setVisibility(View.GONE);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        storeAdapter = new StoreAdapter(getApplicationContext());
        storeRecyclerView.setAdapter(storeAdapter);
        storeAdapter.setData(storeList);
        storeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object item) {
                billStore.setText(storeList.get(position).getStoreName());
                storeValueId = storeList.get(position).getStoreId();
                storeClose();
            }
        });
    }

    /**
     * Hides the dropdown and resets the arrow; a rotation of 360 looks the same as 0, and clearing
     * the flag makes the next tap reopen the list.
     */
    public void storeClose() {
        storeRecyclerView.setVisibility(View.GONE);
        iconSelectStore.setRotation(360);
        isStoreSelect = false;
    }

    /**
     * The first flag swaps the empty-state block with the top add link, and the second
     * independently shows or hides the item area; for example, (true, false) is the empty state
     * shown at start.
     */
    public void showDefaultOrList(Boolean isDefaultShow, Boolean isListShow) {
        if (isDefaultShow) {
            rlDefault.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        } else {
            rlDefault.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        if (isListShow) {
            rlProduct.setVisibility(View.VISIBLE);
        } else {
            rlProduct.setVisibility(View.GONE);
        }
    }


    public void initUI() {
        selectList = new ArrayList<BillProduct>();
        selectCardList = new ArrayList<BillProduct>();
        selectAllList = new ArrayList<BillProduct>();
        storeDBHelper=new StoreDBHelper(getApplicationContext());
        storeList=new ArrayList<StoreList>();
        // The empty list created just above is replaced by whatever the helper loads from the
        // database.
        storeList=storeDBHelper.getStoreList(getApplicationContext());

        setStoreRecyclerview();

        recyclerView = (RecyclerView) findViewById(R.id.list);
        cardRecyclerView = (RecyclerView) findViewById(R.id.cardlist);
        productBtn = (Button) findViewById(R.id.productbtn);
        rechargeBtn = (Button) findViewById(R.id.rechargebtn);
        selectPersion = (LinearLayout) findViewById(R.id.selectperson);
        storePerson = (TextView) findViewById(R.id.storeperson);
        mark = (EditText) findViewById(R.id.mark);
        orderPrice = (TextView) findViewById(R.id.orderprice);
        rlDefault = (RelativeLayout) findViewById(R.id.rldefault);
        rlProduct = (RelativeLayout) findViewById(R.id.rlproduct);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);
        billStore=(TextView) findViewById(R.id.restore);
        selectStore=(LinearLayout)findViewById(R.id.selectstore);
        iconSelectStore=(ImageView) findViewById(R.id.iconselectstore);
        selectValidatyTime=(LinearLayout) findViewById(R.id.selectvalidatytime);
        validatyTime=(TextView) findViewById(R.id.validatytime);
        selectOrderTime=(LinearLayout)findViewById(R.id.selectordertime);
        orderTime=(TextView)findViewById(R.id.ordertime);
        orderCode=(EditText)findViewById(R.id.ordercode);


        // The product tab starts selected; clickProductOrCard and selectData both read
        // productBtn.isSelected() to choose the target list.
        productBtn.setSelected(true);
        rechargeBtn.setSelected(false);
        productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productBtn.setSelected(true);
                rechargeBtn.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
                // Re-checks the empty state against the product list, since the other tab's list
                // may have had different contents.
                productDefaultIsShow();
            }
        });

        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productBtn.setSelected(false);
                rechargeBtn.setSelected(true);
                recyclerView.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
                // Re-checks the empty state against the card list now that the recharge tab is
                // showing.
                cardDefaultIsShow();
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
            public void onClick(final View v) {
                // Validation and the intent are built 700 ms after the tap, so field values are
                // read at that later moment. A member is required, and storeValueId must parse to
                // a positive integer; the login default "0" with no dropdown pick shows the store
                // prompt, and a non-numeric id would throw NumberFormatException.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reveCustomerId == null) {
                            Toast.makeText(BillActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(storeValueId) <= 0) {
                            Toast.makeText(BillActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(BillActivity.this, BillDetailActivity.class);
                            intent.putExtra("memberId", reveCustomerId);
                            intent.putExtra("memberName", reveCustomerName);
                            intent.putExtra("mark",mark.getText().toString());
                            intent.putExtra("type",getIntent().getStringExtra("type"));
                            intent.putExtra("billType", "0");

                            intent.putExtra("storeId",storeValueId);
                            intent.putExtra("orderTime",orderTime.getText().toString());
                            intent.putExtra("validatyTime",String.format("%s", validatyTime.getText().toString()));
                            intent.putExtra("reveId",reveId);
                            intent.putExtra("orderCode",orderCode.getText().toString());
                            Bundle bundle = new Bundle();
                            // The pooled list is rebuilt from the two per-tab lists, cards first
                            // and then products, so the payload matches exactly what the tabs
                            // currently hold.
                            selectAllList.clear();
                            selectAllList.addAll(selectCardList);
                            selectAllList.addAll(selectList);
                            bundle.putSerializable("list", (Serializable) selectAllList);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }, 700);
            }
        });

        //添加产品或会员卡
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        // This view's id comes from the library's R class rather than the app's. The HTML colours
        // an icon glyph and the label separately, and the iconfont typeface is what draws the
        // glyph.
        add = (TextView) findViewById(com.code.library.R.id.add);
        String addStr = "<font color='#ff7aa6'>&#xe660; </font><font color='#333333'>添加</font>";
        add.setText(Html.fromHtml(addStr));
        add.setTypeface(iconfont);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProductOrCard();
            }
        });

        // The centred add button uses the same glyph and label in white, and also routes to
        // clickProductOrCard.
        centerAdd = (TextView) findViewById(R.id.centeradd);
        String centerAddStr = "<font color='#ffffff'>&#xe660; </font><font color='#ffffff'>添加</font>";
        centerAdd.setText(Html.fromHtml(centerAddStr));
        centerAdd.setTypeface(iconfont);
        centerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProductOrCard();
            }
        });

        //初始显示默认视图，隐藏列表
        showDefaultOrList(true, false);

        // When the launching intent already names a member, that member is preloaded, so an add
        // can proceed without waiting for a Member event.
        if (getIntent().getStringExtra("memberId") != null) {
            reveId=getIntent().getStringExtra("reveId");
            reveCustomerId = getIntent().getStringExtra("memberId");
            reveCustomerNo = getIntent().getStringExtra("memberNo");
            reveCustomerName = getIntent().getStringExtra("memberName");
            storePerson.setText(reveCustomerName + "/" + reveCustomerNo);
        }

        // A stored name equal to the text "null" leaves the store blank and shows the dropdown
        // arrow; any other name is shown as fixed and the arrow is hidden.
        if(storeName.equals("null")){
            billStore.setText("");
            iconSelectStore.setVisibility(View.VISIBLE);
        }else{
            billStore.setText(storeName);
            iconSelectStore.setVisibility(View.GONE);
        }
        selectStore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dropdown only works when the logged-in storeId is "0"; each tap toggles it,
                // and the arrow turns 90 degrees while it is open.
                if (storeId.equals("0")) {
                    if(!isStoreSelect){
                        storeRecyclerView.setVisibility(View.VISIBLE);
                        iconSelectStore.setRotation(90);
                        isStoreSelect =true;
                    }
                    else {
                        storeClose();
                    }
                }
            }
        });
        validatyTime.setText("");
        // The order time defaults to the current minute, while the validity date starts empty.
        orderTime.setText(getCurrentDate("yyyy-MM-dd HH:mm"));
        selectValidatyTime.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The picker is rebuilt on each tap. isSelectOrderTime is set before show, and the
                // callback reads it only when a time is picked, so the right field receives the
                // value.
                format="yyyy-MM-dd";
                 initDatePicker();

                isSelectOrderTime=false;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd"));
            }
        });


        selectOrderTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                format="yyyy-MM-dd HH:mm";
                initDatePicker();

                isSelectOrderTime=true;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd HH:mm"));
            }
        });


    }


    /**
     * Creates a picker limited to the range 2001-01-01 00:00 through 2030-01-01 00:00. The
     * callback writes the full string to the order time, or only the first ten characters (the
     * yyyy-MM-dd part) to the validity field.
     */
    private void initDatePicker() {

        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if(isSelectOrderTime){
                    orderTime.setText(time);
                }
                else{
                    validatyTime.setText(time.substring(0, 10));
                }
            }
        }, "2001-01-01 00:00", "2030-01-01 00:00", "yyyy-MM-dd");
        customDatePicker2.showSpecificTime(true);
        customDatePicker2.setIsLoop(true);
    }
    /**
     * Formats the current system time with the given SimpleDateFormat pattern in the default
     * locale.
     */
    public  String getCurrentDate(String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }


    /**
     * Both branches require a chosen member and open ProductDialog with billType "0"; they differ
     * only in selectProduct, which is "true" on the product tab and "false" on the recharge tab.
     */
    public void clickProductOrCard() {
        if (productBtn.isSelected()) {
            if (reveCustomerId == null) {
                Toast.makeText(BillActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();

            } else {
                ProductDialog fragment = new ProductDialog();
                Bundle bundle = new Bundle();
                bundle.putString("selectProduct", String.valueOf(true));
                bundle.putString("customerId", reveCustomerId);
                bundle.putString("billType", "0");
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "ProductDialog");
            }
        } else {
            if (reveCustomerId == null) {
                Toast.makeText(BillActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
            } else {
                ProductDialog fragment = new ProductDialog();
                Bundle bundle = new Bundle();
                bundle.putString("selectProduct", String.valueOf(false));
                bundle.putString("customerId", reveCustomerId);
                bundle.putString("billType", "0");
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "ProductDialog");
            }
        }
    }

    /**
     * Takes the first StoreInfo row from LitePal, so an empty table throws
     * IndexOutOfBoundsException here before any UI exists; storeValueId starts as that row's
     * storeId.
     */
    public void loginData() {
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeId = storeInfoList.get(0).getStoreId();
        storeValueId=storeId;
        storeName = storeInfoList.get(0).getStoreName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets sticky events posted while the screen was away be delivered
        // straight away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only this screen's, so stale members
        // or item lists are not replayed on the next onStart.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }


    /**
     * Replaces the current member with the event's member and shows it as "name/number".
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void memberData(Member member) {

        reveCustomerId = member.getMemberId();
        reveCustomerNo = member.getMemberNo();
        reveCustomerName = member.getMemberName();
        reveMemberType = member.getMemberType();
        storePerson.setText(reveCustomerName + "/" + reveCustomerNo);


    }


    /**
     * Appends the delivered items to the list of whichever tab is selected and attaches a new
     * adapter bound to the whole list. It also appends them to selectAllList and recomputes the
     * total.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void selectData(List<BillProduct> list) {
        if (productBtn.isSelected()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            selectList.addAll(list);

            adapter = new SelectProductAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(selectList);
            showDefaultOrList(false, true);
        } else {
            cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            cardAdapter = new SelectRechargeAdapter(this);
            cardRecyclerView.setAdapter(cardAdapter);
            selectCardList.addAll(list);
            cardAdapter.setData(selectCardList);

            showDefaultOrList(false, true);
        }
        selectAllList.addAll(list);
        calePrice();
    }


    /**
     * Dispatches on event.name; unknown names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void clear(MessageEvent event) throws JSONException {

        // event.payload carries the row index as text for the two clear events.
        if (event.name.equals("productClear")) {
            // Each row is removed from selectAllList by object equality before it is removed from
            // selectList, because both lookups use the same index and would point at a different
            // row once the per-tab removal happened.
            selectAllList.remove(selectList.get(Integer.parseInt(event.payload)));

            selectList.remove(selectList.get(Integer.parseInt(event.payload)));
            adapter.notifyDataSetChanged();
            calePrice();

            productDefaultIsShow();

        } else if (event.name.equals("cardClear")) {
            // Same order as the product case, applied to the recharge list and its adapter.
            selectAllList.remove(selectCardList.get(Integer.parseInt(event.payload)));
            selectCardList.remove(selectCardList.get(Integer.parseInt(event.payload)));
            cardAdapter.notifyDataSetChanged();
            calePrice();

            cardDefaultIsShow();

        } else if (event.name.equals("postBillSuccess")) {
            // A successful bill post closes this screen.
            finish();
        } else if (event.name.equals("priceChange")) {
            calePrice();
        } else if (event.name.equals("countChange")) {
            // The payload is "count,index"; for example "3,1" sets row 1 of the product list to
            // count "3". Only selectList is updated here.
            String[] countAndIndex = event.payload.split(",");
            selectList.get(Integer.parseInt(countAndIndex[1])).setCount(countAndIndex[0]);

            // The adapter refresh is posted to the main looper, so it runs after this event
            // handler returns.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            };
            handler.post(r);

            calePrice();

        }
    }

    /**
     * Shows the product area when it has rows, and the empty state otherwise.
     */
    public void productDefaultIsShow() {
        if (selectList.size() > 0) {
            showDefaultOrList(false, true);
        } else {
            showDefaultOrList(true, false);
        }
    }


    /**
     * Same empty-state check, applied to the card list.
     */
    public void cardDefaultIsShow() {
        if (selectCardList.size() > 0) {
            showDefaultOrList(false, true);
        } else {
            showDefaultOrList(true, false);
        }
    }


    /**
     * Sums price × count over selectAllList, parsing price as float and count as int. For example,
     * rows ("12.5", "2") and ("3", "1") give 28.0, shown as "28.0"; a non-numeric field throws
     * NumberFormatException.
     */
    public void calePrice() {
        float allCount = 0;
        for (int i = 0; i < selectAllList.size(); i++) {
            BillProduct product = selectAllList.get(i);
            allCount = allCount + (Float.parseFloat(product.getPrice()) * Integer.parseInt(product.getCount()));
        }
        orderPrice.setText(allCount + "");
    }


}
