/*
 * Builds and submits a consume order for one member. The member comes from the launching intent or
 * from a sticky EventBus Member event. consumeData then fetches the base data with OkHttp, fills
 * one row list per category tab plus the rows already recorded on the order, and hands UI
 * refreshes to main-thread Handlers keyed by message code. Category taps, dialog results and
 * deletions arrive as sticky MessageEvent and List events, and they add or remove rows in
 * selectList, which the selection adapter shows. On submit, postConsumeData flattens the header
 * fields, reservation ids, every selected row and its beauticians into indexed form keys and posts
 * them, and a success closes the screen.
 */
package com.example.administrator.twocodedemo;

import adapter.BaseRecyclerViewAdapter;
import adapter.CosumeContentAdapter;
import adapter.SelectConsumeAdapter;
import adapter.StoreAdapter;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ConsumeContent;
import bean.ConsumeHeader;
import bean.Member;
import bean.MessageEvent;
import bean.SearchConsume;
import bean.SelectBea;
import bean.SelectConsume;
import bean.StoreInfo;
import bean.StoreList;

import db.StoreDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import dialog.BeaDialog;
import dialog.ConsumeDialog;

import fragment.SearchDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import utils.CustomDatePicker;
import utils.MyApplication;
import utils.NoDoubleClickListener;
import utils.OkHttpUtils;
import utils.RepeatUtils;
import utils.SwipeItemLayout;

/**
 * 新开消耗单
 */

public class ConsumeActivity extends FragmentActivity {
    //消耗内容
    private ImageView back;
    private TextView nursingDate,nextNursing; //服务时间,下次回访时间
    private EditText mark;  //备注
    private RecyclerView categoryRecyclerView,selectRecyclerView;
    private TextView all,project,product,meal,card,gift,nursingDefault,categoryDefault,select; //消耗类目名字及选中数目
    private RelativeLayout allRe,projectRe,productRe,mealRe,cardRe,giftRe;
    private CosumeContentAdapter contentAdapter;  //消耗类目适配器
    private List<SelectConsume> selectList;    //选择的内容数据
    private ConsumeType type; //点击的消耗类型
    private SelectConsumeAdapter consumeAdapter;  //选择的内容适配器
    private LinearLayout selectStore,selectPersion,selectNursingDate,selectNextNursing; //选择门店
    private RecyclerView storeRecyclerView;   //门店列表
    private TextView coStore;  //消耗单门店
    /**
     * True while the store list is expanded under the store label; the store row's click toggles
     * it and storeClose resets it.
     */
    private boolean isStoreSelect;
    private StoreDBHelper storeDBHelper;  //所有门店数据库
    private List<StoreInfo> storeInfoList;   //登录信息列表
    private List<StoreList> storeList;  //所有门店列表
    private ImageView iconSelectStore;
    private String brandId,userId,userName;  //品牌Id  登录用户信息
    private StoreAdapter storeAdapter;  //门店列表适配器
    /**
     * storeValueId starts as the login store from loginData and is replaced when a store is picked
     * from the list; it is the store sent both when loading data and when submitting.
     */
    private String storeId,storeValueId,storeName; //门店id
    private TextView storePerson; //消耗客户
    private String reveCustomerId,reveCustomerNo,reveCustomerName,reveId,consumeNursingId;  //预约 员工 客户信息
    private JSONArray beaArray,reveArray;   //员工  预约 数据
    private JSONObject consumeObject,memberAccountObject;  //消耗单  会员账户
    private String consumeId; //消耗单id
    /**
     * One row list per category tab. headerList feeds the All tab and holds reserved-order header
     * rows followed by their items; the other five each hold one server category. consumeData
     * clears and refills all six.
     */
    private List<ConsumeHeader> headerList,projectList,productList,mealList,cardList,giftList;
    /**
     * The row picked in consumeDialog; its t field holds the ConsumeContent that new selections
     * are built from.
     */
    private ConsumeHeader consumeHeader;    //categoryAdapter的bean
    private String employeeId,employeeName;  //员工id  姓名
    private TextView rAmount,gAmount,cAmount,accountConsume; //账户金额
    private BaseDialog dialog;
    private Button cancel,confirm;
    private CustomDatePicker customDatePicker2;
    /**
     * Boxed flags: isSelectBea is set by the submit handler before it is read, and isNextNursing
     * is set by the two date rows before the picker is shown, so the picker callback never sees it
     * unset.
     */
    private Boolean isSelectBea,isNextNursing;
    /**
     * beaWages holds the default wages of the row most recently built or opened, and
     * reveBeaNameAndWages and the beautician dialog read it.
     */
    private String consumeNo,beaWages;  //消耗单号  员工默认提成
    private Button submit;  //提交


    /**
     * Chooses which list a tapped category index in consumeDialog refers to; each tab click sets
     * it, and AllType maps to headerList.
     */
    public enum ConsumeType{
        ProjectType,ProductType,MealType,CardType,GiftType,AllType
    }

    //消耗单异步更新UI
    private Handler consumeDataHandler = new Handler(){
        // The handler is built during construction on the main thread with no Looper argument, so
        // it binds to the main looper and handleMessage runs on the UI thread. It reads
        // consumeObject and memberAccountObject, which consumeData fills before it sends the
        // message.
        @Override
        public void handleMessage(Message msg) {
            try{
                //服务时间
                String nursingDateStr = consumeObject.getString("Date0");
                // The server time is expected as date, "T", then HH:mm:ss. The part before "T"
                // gives the date, characters 11 to 19 give the time, and the two are shown joined
                // by a space. With no "T", substring throws and the catch below skips every later
                // field.
                String beforeNursing = nursingDateStr.substring(0,nursingDateStr.indexOf("T"));
                String afterNursing = nursingDateStr.substring(11,19);
                nursingDate.setText(beforeNursing+" "+afterNursing);
                //下次回访时间
                String nextNursigStr = consumeObject.getString("NextDate");
                // The next-visit time is split the same way as the service time above.
                String beforeNextNursing = nextNursigStr.substring(0,nextNursigStr.indexOf("T"));
                String afterNextNursing = nextNursigStr.substring(11,19);
                nextNursing.setText(beforeNextNursing+" "+afterNextNursing);
                //备注
                if(!consumeObject.getString("Remark").isEmpty() && !consumeObject.getString("Remark").equals("null")){
                    mark.setText(consumeObject.getString("Remark"));
                }
                //账户金额
                rAmount.setText("充值金额："+memberAccountObject.getString("CurrentReal"));
                gAmount.setText("赠送金额："+memberAccountObject.getString("CurrentVirtual"));
                // Shows the real plus virtual balance to two decimals behind the currency sign.
                // For example, CurrentReal 100.5 and CurrentVirtual 20 give "￥120.50".
                cAmount.setText(String.format("￥%.2f",memberAccountObject.getDouble("CurrentVirtual")+memberAccountObject.getDouble("CurrentReal")));
                // substring(1) drops the currency sign, so "￥120.50" parses to 120.5 and enables
                // account consumption, while "￥0.00" disables it and greys it out.
                if (Float.parseFloat(cAmount.getText().toString().substring(1))>0){
                    accountConsume.setEnabled(true);
                    accountConsume.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.consume_select_bg));
                }else {
                    accountConsume.setEnabled(false);
                    accountConsume.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.cancel_color));
                }
                // Only the 111111 message rebuilds the category list from headerList, under the All
                // tab. The date, remark and account fields above are refreshed for any message this
                // handler gets.
                if (msg.what==111111){
                    //最先显示的类目按钮和内容排列
                    relativeLayoutHideOrShow(true,false,false,false,false,false);
                    setCategoryRecyclerView(headerList);
                    categoryDefault(headerList);
                    type = ConsumeType.AllType;
                }
            }catch (Exception e){
                // A missing key or bad value stops the remaining updates in this handler; the
                // fields that were already set keep their new text.
                e.printStackTrace();
            }
        }
    };

    //消耗单里面的数据异步更新消耗单UI
    private Handler consumeNursingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // consumeData sends 222222 once for each recorded row it loads, so the count label and
            // list catch up after every row.
            if (msg.what==222222){
                select.setText(""+selectList.size());
                nursingDefault();
                consumeAdapter.notifyDataSetChanged();
            }
        }
    };


    //toast
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Shows the failure carried in obj: the server's Msg or a network failure. Other
            // codes are ignored.
            if (msg.what==555555){
                Toast.makeText(ConsumeActivity.this,msg.obj+"", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //异步更新ＵＩ
    private Handler consumeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 333333 is sent only after the server reports IsSuccess on submit, and finish then
            // closes the screen.
            if (msg.what==333333){
                Toast.makeText(getApplicationContext(),"消耗数据提交完成",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        // initArray must run first because initUI binds selectList to an adapter and may call
        // consumeData, and both use these lists.
        initArray();
        initUI();
    }

    //数组初始化
    public void initArray(){
        headerList = new ArrayList<>();
        projectList = new ArrayList<>();
        productList = new ArrayList<>();
        mealList = new ArrayList<>();
        cardList = new ArrayList<>();
        giftList = new ArrayList<>();
        selectList = new ArrayList<>();
    }

    //初始化ＵＩ
    public void initUI(){
        // reveId is the reservation id from the intent and may be null. consumeData turns null
        // into "0", and "0" elsewhere means no reservation.
        reveId = getIntent().getStringExtra("reveId");
        //返回
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //备注
        mark = (EditText)findViewById(R.id.mark);
        //服务时间
        nursingDate = (TextView)findViewById(R.id.nursingdate);
        //下次回访
        nextNursing = (TextView)findViewById(R.id.nextnursing);
        //类目内容
        categoryRecyclerView = (RecyclerView)findViewById(R.id.categorylist);
        //选中的内容
        selectRecyclerView = (RecyclerView)findViewById(R.id.list);
        //没有创建服务内容展示的点击添加按钮
        nursingDefault = (TextView)findViewById(R.id.nursingdefault);
        //没有创建类目内容展示的点击添加按钮
        categoryDefault = (TextView)findViewById(R.id.categorydefault);
        // Needs selectList from initArray and the two views found just above; with an empty list
        // it shows the add prompt and hides the list.
        nursingDefault();
        select = (TextView)findViewById(R.id.select);
        //消耗客户
        storePerson = (TextView)findViewById(R.id.storeperson);
        selectPersion = (LinearLayout)findViewById(R.id.selectperson);
        selectNursingDate = (LinearLayout)findViewById(R.id.selectnursingdate);
        // The picker has to exist before either date row can be clicked, because both clicks call
        // its show method.
        initDatePicker();
        selectNursingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNextNursing tells the picker callback which of the two time fields receives
                // the chosen value.
                isNextNursing = false;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd HH:mm"));
            }
        });
        selectNextNursing = (LinearLayout)findViewById(R.id.selectnextnursing);
        selectNextNursing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNextNursing = true;
                customDatePicker2.show(getCurrentDate("yyyy-MM-dd HH:mm"));
            }
        });
        //搜索业务Dialog
        selectPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog dialog = new SearchDialog();
                dialog.show(getSupportFragmentManager(),"SearchDialog");
            }
        });
        //提交按钮
        submit = (Button)findViewById(R.id.submit);
        //提交按钮
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Starts as true. The loop looks for the first selected row with no beautician
                // list; at that row it turns the flag off and asks for confirmation instead of
                // posting.
                isSelectBea=true;
                for (int i=0; i<selectList.size(); i++){
                    SelectConsume selectConsume = selectList.get(i);
                    if(selectConsume.getSelectBea()!=null){
                        isSelectBea = isSelectBea;
                    }else {
                        isSelectBea = false;
                        // The confirm button still posts the order, so a missing beautician only
                        // needs the user to confirm; cancel just closes the dialog.
                        dialog = BaseDialog.showDialog(ConsumeActivity.this, R.layout.activity_consume_bea_dialog, Gravity.CENTER);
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
                                //提交消耗单
                                postConsumeData();
                                // Posting is asynchronous, so the dialog closes right away while
                                // the request runs.
                                dialog.dismiss();
                            }
                        });
                        // Stops at the first row that lacks a beautician, so only one confirmation
                        // dialog opens however many rows lack one.
                        break;
                    }
                }
                // An empty selectList never enters the loop, so it goes straight to
                // postConsumeData with no rows.
                if (isSelectBea){
                    //提交消耗单
                    postConsumeData();
                }
            }
        });
        //加载默认数据
        loginData();
        //加载所有消耗Title的按钮和内容
        initCategoryBtn();
        // loginData, initCategoryBtn and setSelectRecyclerView must all run before consumeData
        // below, because it reads brandId and storeValueId and calls notifyDataSetChanged on
        // contentAdapter and consumeAdapter.
        setSelectRecyclerView();
        //如果有能获取客户数据
        if (getIntent().getStringExtra("memberId")!=null){
            // When the intent carries a member, that member's data is loaded at once and the label
            // shows name/number.
            reveCustomerId = getIntent().getStringExtra("memberId");
            reveCustomerNo = getIntent().getStringExtra("memberNo");
            reveCustomerName = getIntent().getStringExtra("memberName");
            storePerson.setText(reveCustomerName+"/"+reveCustomerNo);
            // The request is asynchronous. Its result and handler messages run on the main thread
            // only after initUI returns, so the balance views found further down are ready by
            // then.
            consumeData();
        }
        //门店名称
        coStore = (TextView)findViewById(R.id.restore);
        iconSelectStore = (ImageView)findViewById(R.id.iconselectstore);
        // A login store name of the literal text "null" leaves the label blank and shows the arrow
        // icon, which marks that a store still has to be picked.
        if(storeName.equals("null")){
            coStore.setText("");
            iconSelectStore.setVisibility(View.VISIBLE);
        }else {
            coStore.setText(storeName);
            iconSelectStore.setVisibility(View.GONE);
        }
        selectStore = (LinearLayout)findViewById(R.id.selectstore);

        //门店列表弹出
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store list only opens when the login store id is "0"; any other login store
                // is fixed and clicks do nothing.
                if (storeId.equals("0")){
                    if (!isStoreSelect){
                        storeRecyclerView.setVisibility(View.VISIBLE);
                        // The arrow turns to 90 degrees while the list is open; storeClose sets it
                        // back.
                        iconSelectStore.setRotation(90);
                        isStoreSelect =true;
                    }else {
                        storeClose();
                    }
                }
            }
        });
        storeDBHelper = new StoreDBHelper(getApplicationContext());
        storeList = new ArrayList<>();
        // The store database list replaces the empty list created on the line above and becomes
        // the data of the store adapter.
        storeList = storeDBHelper.getStoreList(getApplicationContext());
        setStoreRecyclerview();
        //账户消耗
        rAmount = (TextView) findViewById(R.id.ramount);
        gAmount = (TextView) findViewById(R.id.gamount);
        cAmount = (TextView) findViewById(R.id.camount);
        accountConsume = (TextView)findViewById(R.id.accountconsume);
        accountConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumeDialog fragment = new ConsumeDialog();
                Bundle bundle = new Bundle();
                // Account consumption is not tied to an order or product, so every id the dialog
                // takes is "0".
                bundle.putString("OrderId","0");
                bundle.putString("OrderProductId","0");
                bundle.putString("OrderNursingId","0");
                bundle.putString("ProductId","0");
                bundle.putString("ProductNursingId","0");
                if (!cAmount.getText().toString().isEmpty()){
                    // The balance digits without the currency sign are passed under the OrderNO
                    // key; an empty label passes nothing under that key.
                    bundle.putString("OrderNO",cAmount.getText().toString().substring(1));
                }
                // reveCustomerId is null until a member has been set from the intent or the
                // search.
                bundle.putString("MemberId",reveCustomerId);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(),"ConsumeDialog");
            }
        });
    }

    /**
     * One picker serves both time fields; its callback writes into the field chosen by
     * isNextNursing.
     */
    private void initDatePicker() {
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // isNextNursing false writes the service time and true writes the next-visit time.
                if (!isNextNursing){
                    nursingDate.setText(time);
                }else {
                    nextNursing.setText(time);
                }

            }
        }, "2001-01-01", "2030-01-01", "yyyy-MM-dd");
        customDatePicker2.showSpecificTime(true); // 显示时和分
        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Formats the current time with the given pattern in the default locale and time zone; the
     * picker opens at this value.
     */
    public String getCurrentDate(String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    //标记门店
    public void setStoreRecyclerview(){
        storeRecyclerView = (RecyclerView)findViewById(R.id.storeList);
        // The store list starts hidden and is only shown by the store row's click.
        storeRecyclerView.setVisibility(View.GONE);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));//设置布局
        storeRecyclerView.setAdapter(storeAdapter = new StoreAdapter(getApplicationContext()));//设置适配器
        storeAdapter. setData(storeList);
        //按钮的点击事件
        storeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object o) {
                // Picking a store updates the label and storeValueId. Data already loaded is not
                // fetched again, but the next load or submit uses the new store.
                coStore.setText(storeList.get(position).getStoreName());
                storeValueId = storeList.get(position).getStoreId();
                storeClose();
            }
        });
    }

    //关闭门店弹窗
    public void storeClose(){
        // Hides the list, turns the arrow back and clears isStoreSelect, so the next store-row
        // click opens the list again.
        storeRecyclerView.setVisibility(View.GONE);
        iconSelectStore.setRotation(360);
        isStoreSelect =false;
    }

    //没有创建服务内容展示的点击添加按钮
    public void nursingDefault(){
        // With at least one selection the list shows and the add prompt hides; with none it is the
        // other way round.
        if (selectList.size()>0){
            selectRecyclerView.setVisibility(View.VISIBLE);
            nursingDefault.setVisibility(View.GONE);
        }else {
            selectRecyclerView.setVisibility(View.GONE);
            nursingDefault.setVisibility(View.VISIBLE);
        }
    }

    //没有创建类目内容展示的点击添加按钮
    public void categoryDefault(List<ConsumeHeader> list){
        // An empty category list shows the prompt in place of the category list.
        if (list.size()>0){
            categoryDefault.setVisibility(View.GONE);
            categoryRecyclerView.setVisibility(View.VISIBLE);
        }else {
            categoryDefault.setVisibility(View.VISIBLE);
            categoryRecyclerView.setVisibility(View.GONE);
        }
    }

    //获得消耗的Title和内容
    public void initCategoryBtn(){
        //类目：全部
        allRe = (RelativeLayout) findViewById(R.id.allre);
        all = (TextView) findViewById(R.id.all);
        // Each tab click shows only its own indicator, binds its own list, shows the empty prompt
        // if needed, and records the tab in type so consumeDialog reads indices from the same
        // list.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(true,false,false,false,false,false);
                setCategoryRecyclerView(headerList);
                categoryDefault(headerList);
                type = ConsumeType.AllType;
            }
        });

        //类目：服务
        projectRe = (RelativeLayout) findViewById(R.id.projectre);
        project = (TextView) findViewById(R.id.project);
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false,true,false,false,false,false);
                setCategoryRecyclerView(projectList);
                categoryDefault(projectList);
                type = ConsumeType.ProjectType;
            }
        });
        //类目：商品
        productRe = (RelativeLayout) findViewById(R.id.productre);
        product = (TextView) findViewById(R.id.product);
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false,false,true,false,false,false);
                setCategoryRecyclerView(productList);
                categoryDefault(productList);
                type = ConsumeType.ProductType;
            }
        });
        //类目：套餐
        mealRe = (RelativeLayout) findViewById(R.id.mealre);
        meal = (TextView) findViewById(R.id.meal);
        meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false,false,false,true,false,false);
                setCategoryRecyclerView(mealList);
                categoryDefault(mealList);
                type = ConsumeType.MealType;
            }
        });
        //类目：储值
        cardRe = (RelativeLayout) findViewById(R.id.cardre);
        card = (TextView) findViewById(R.id.card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false,false,false,false,true,false);
                setCategoryRecyclerView(cardList);
                categoryDefault(cardList);
                type = ConsumeType.CardType;
            }
        });
        //类目：赠送
        giftRe = (RelativeLayout) findViewById(R.id.giftre);
        gift = (TextView) findViewById(R.id.gift);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false,false,false,false,false,true);
                setCategoryRecyclerView(giftList);
                categoryDefault(giftList);
                type = ConsumeType.GiftType;
            }
        });

        //默认显示的按钮类目
        relativeLayoutHideOrShow(true,false,false,false,false,false);
        // The All tab is the default. headerList is still empty here, so the prompt shows until
        // consumeDataHandler rebuilds the tab after loading.
        setCategoryRecyclerView(headerList);
        categoryDefault(headerList);
        type = ConsumeType.AllType;

    }

    /**
     * Each flag shows or hides one tab's indicator layout. Every caller passes exactly one true,
     * so one indicator is visible at a time.
     */
    public void relativeLayoutHideOrShow(Boolean allShow, Boolean projectShow, Boolean productShow, Boolean mealShow, Boolean cardShow, Boolean giftShow){
        //类目：全部
        if(allShow){
            allRe.setVisibility(View.VISIBLE);
        }else {
            allRe.setVisibility(View.GONE);
        }
        //类目：商品
        if(productShow){
            productRe.setVisibility(View.VISIBLE);
        }else {
            productRe.setVisibility(View.GONE);
        }
        //类目：服务
        if(projectShow){
            projectRe.setVisibility(View.VISIBLE);
        }else {
            projectRe.setVisibility(View.GONE);
        }
        //类目：套餐
        if(mealShow){
            mealRe.setVisibility(View.VISIBLE);
        }else {
            mealRe.setVisibility(View.GONE);
        }
        //类目：储值
        if(cardShow){
            cardRe.setVisibility(View.VISIBLE);
        }else {
            cardRe.setVisibility(View.GONE);
        }
        //类目：赠送
        if(giftShow){
            giftRe.setVisibility(View.VISIBLE);
        }else {
            giftRe.setVisibility(View.GONE);
        }

    }

    //设置消耗子内容
    public void setCategoryRecyclerView(List<ConsumeHeader> consumeContentList){
        // A new adapter is created on every call, so contentAdapter always refers to the list now
        // on screen; consumeData's refresh reaches only that adapter.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));//设置布局
        contentAdapter = new CosumeContentAdapter(consumeContentList);
        contentAdapter.openLoadAnimation();
        categoryRecyclerView.setAdapter(contentAdapter);//设置适配器
    }

    //设置选择内容UI
    public void setSelectRecyclerView(){
        // The selection adapter is bound once to selectList, so adding or removing rows needs only
        // notifyDataSetChanged later.
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this));//设置布局
        selectRecyclerView.setAdapter(consumeAdapter = new SelectConsumeAdapter(this));//设置适配器
        consumeAdapter.setData(selectList);
        selectRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getApplicationContext()));

    }

    //从数据库里获取登录门店信息及登录用户信息
    public void loginData(){
        // Expects at least one StoreInfo row in the LitePal store. The first row supplies brand,
        // store id and store name, and with no rows get(0) throws and the screen fails to start.
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeId = storeInfoList.get(0).getStoreId();
        // The chosen store starts as the login store; a login store id of "0" gives a value that
        // postConsumeData rejects until a store is picked.
        storeValueId = storeId;
        storeName = storeInfoList.get(0).getStoreName();
        // A missing user key gives "".
        SharedPreferences sp = getSharedPreferences("ftpFileUrl",MODE_PRIVATE);
        userId = sp.getString("loginUserId","");
        userName = sp.getString("loginUserName","");
    }

    //event注册开启
    @Override
    public void onStart() {
        // With sticky subscribers, registering delivers the latest posted Member, List and
        // MessageEvent right away on the main thread.
        super.onStart();
        //EventBus要进行订阅者的注册才能收发事件。
        EventBus.getDefault().register(this);

    }

    //event关闭
    @Override
    public void onStop() {
        //解除注册
        EventBus.getDefault().unregister(this);
        // Clearing all sticky events here means the next onStart does not replay a member,
        // selection or dialog event that was already handled.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    //搜索到的客户数据，消耗单Activity消耗数据加载
    @Subscribe(sticky =true, threadMode = ThreadMode.MainThread)
    public void memberData(Member member){
        // A member picked by the search replaces the current member and reloads all data for them.
        reveCustomerId = member.getMemberId();
        reveCustomerNo = member.getMemberNo();
        reveCustomerName = member.getMemberName();
        reveMemberType = member.getMemberType();
        storePerson.setText(reveCustomerName+"/"+reveCustomerNo);
        // A searched member has no reservation, so reveId becomes "0" and new rows get no default
        // beautician.
        reveId = "0";
        consumeData();
    }
    //选中商品信息
    private String reveMemberType;
    @Subscribe(sticky =true, threadMode = ThreadMode.MainThread)
    public void selectProdcut(List list){
        for (int i=0; i<list.size(); i++){
            if (list.get(i) instanceof SearchConsume){
                SearchConsume searchConsume = (SearchConsume) list.get(i);
                SelectConsume selectConsume = new SelectConsume();
                selectConsume.setOrderNursingId(searchConsume.getOrderNursingId());
                selectConsume.setProductId(searchConsume.getProductId());
                selectConsume.setOrderProductId(searchConsume.getOrderProductId());
                selectConsume.setOrderId(searchConsume.getOrderId());
                selectConsume.setProductNursingId(searchConsume.getProductNursingId());
                selectConsume.setHuLiIntervalDays(searchConsume.getHuLiIntervalDays());
                selectConsume.setNo(searchConsume.getOrderNo());
                selectConsume.setName(searchConsume.getName());
                selectConsume.setWages(searchConsume.getWages());
                selectConsume.setNursingId(searchConsume.getNursingId());
                // New rows carry consume-nursing id "0", unlike rows loaded from the server, which
                // carry their recorded id.
                selectConsume.setConsumeNursingId("0");
                selectConsume.setCount("1");
                selectConsume.setAmount("1");
                // superType comes from the row whose dialog was opened in consumeDialog; with none
                // it defaults to "11".
                if(superType==null){
                    superType = "11";
                }
                selectConsume.setType(superType);
                selectConsume.setEnable(true);
                // For type "11" the row's count is the item's original price, and for any other
                // type it is "1", which overrides the count set a few lines above.
                if(superType.equals("11")){
                    selectConsume.setCount(searchConsume.getOriginalPrice());
                }else{
                    selectConsume.setCount("1");
                }
                // Stores this item's wages so reveBeaNameAndWages can give the reservation's
                // employee the same default.
                beaWages = searchConsume.getWages();
                // Only rows added for a reservation get the order's employee as their default
                // beautician.
                if (!reveId.equals("0")){
                    selectConsume.setSelectBea(reveBeaNameAndWages());
                }
                selectList.add(selectConsume);
                nursingDefault();
                select.setText(""+selectList.size());
                consumeAdapter.notifyDataSetChanged();
            }else {
                // The whole received list becomes the beautician list of the row at
                // addBeaPosition, which consumeDialog set when the add-beautician event came in.
                SelectConsume orderInfo = selectList.get(addBeaPosition);
                orderInfo.setSelectBea(list);
                consumeAdapter.notifyDataSetChanged();
            }
        }
        // Cleared once the whole list is taken, so every row of one pick gets the dialog's type.
        superType = null;
    }

    /**
     * Builds a one-entry beautician list from the employee on the loaded consume order and the
     * current beaWages. Callers set beaWages first so the entry carries the new row's wages.
     */
    public List<SelectBea> reveBeaNameAndWages(){
        List<SelectBea> beaList = new ArrayList<>();
        SelectBea selectBea = new SelectBea();
        selectBea.setbId(employeeId);
        selectBea.setName(employeeName);
        selectBea.setWages(beaWages);
        beaList.add(selectBea);
        return beaList;
    }

    //消耗弹出框信息
    private int addBeaPosition;  //添加员工的消耗内容Item的位置
    /**
     * Taken from the server's CanEditWages on each load and passed to the beautician dialog.
     */
    private boolean canEditWages;
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void consumeDialog(MessageEvent event){
        //选中内容
        if(event.name.equals("SearchConsume")){
            // For SearchConsume the payload is the index of the tapped row within the list of the
            // current tab, so type must match the list that is shown.
            if (type== ConsumeType.AllType){
                consumeHeader = headerList.get(Integer.parseInt(event.payload));
            }else if (type==ConsumeType.ProjectType){
                consumeHeader = projectList.get(Integer.parseInt(event.payload));
            }else if (type==ConsumeType.ProductType){
                consumeHeader = productList.get(Integer.parseInt(event.payload));
            }else if (type==ConsumeType.MealType){
                consumeHeader = mealList.get(Integer.parseInt(event.payload));
            }else if (type==ConsumeType.CardType){
                consumeHeader = cardList.get(Integer.parseInt(event.payload));
            }else if (type==ConsumeType.GiftType){
                consumeHeader = giftList.get(Integer.parseInt(event.payload));
            }
            // t holds the ConsumeContent attached when oneLevelData or twoLevelData built this
            // header row.
            final ConsumeContent consumeContent = consumeHeader.t;
            // A row with children, other than product type "10", opens the consume dialog so the
            // user can pick children. Its picks come back through selectProdcut.
            if (consumeContent.getHaveChildren() && !consumeContent.getProductType().equals("10")){
                ConsumeDialog fragment = new ConsumeDialog();
                Bundle bundle = new Bundle();
                bundle.putString("OrderId",consumeContent.getOrderId());
                bundle.putString("OrderProductId",consumeContent.getOrderProductId());
                bundle.putString("OrderNursingId",consumeContent.getOrderNursingId());
                bundle.putString("ProductId",consumeContent.getProductId());
                bundle.putString("ProductNursingId",consumeContent.getProductNursingId());
                bundle.putString("OrderNO",consumeContent.getOrderNo());
                bundle.putString("MemberId",reveCustomerId);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(),"ConsumeDialog");
                // Remembered until selectProdcut receives the picks, so every row built from them
                // gets this super type.
                superType = consumeContent.getProductSuperType();
            }else{
                if (consumeContent.getProductType().equals("10")){
                    // A product type "10" row adds one selection for each entry in its package
                    // array; an empty array adds nothing.
                    if (consumeContent.getPackageArray().length()>0){
                        try{
                            for (int i=0; i<consumeContent.getPackageArray().length(); i++){
                                JSONObject jsonObject = (JSONObject)  consumeContent.getPackageArray().opt(i);
                                SelectConsume selectConsume = new SelectConsume();
                                // Package entries have no order-level ids, so these fields are
                                // blank and only the nursing fields come from the entry.
                                selectConsume.setOrderNursingId("");
                                selectConsume.setProductId("");
                                selectConsume.setOrderProductId("");
                                selectConsume.setOrderId("");
                                selectConsume.setProductNursingId("");
                                selectConsume.setHuLiIntervalDays(jsonObject.getString("HuLiIntervalDays"));
                                selectConsume.setNo(jsonObject.getString("NO"));
                                selectConsume.setName(jsonObject.getString("Name"));
                                selectConsume.setWages(jsonObject.getString("Wages"));
                                selectConsume.setNursingId(jsonObject.getString("Id"));
                                selectConsume.setType(jsonObject.getString("Type"));
                                selectConsume.setCount("1");
                                selectConsume.setAmount("1");
                                selectConsume.setConsumeNursingId("0");
                                selectConsume.setEnable(true);
                                beaWages = selectConsume.getWages();
                                // As in selectProdcut, only rows on a reservation get the default
                                // employee.
                                if (!reveId.equals("0")){
                                    selectConsume.setSelectBea(reveBeaNameAndWages());
                                }
                                selectList.add(selectConsume);
                                nursingDefault();
                                select.setText(""+selectList.size());
                                consumeAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else {
                    SelectConsume selectConsume = new SelectConsume();
                    selectConsume.setOrderNursingId(consumeContent.getOrderNursingId());
                    selectConsume.setProductId(consumeContent.getProductId());
                    selectConsume.setOrderProductId(consumeContent.getOrderProductId());
                    selectConsume.setOrderId(consumeContent.getOrderId());
                    selectConsume.setProductNursingId(consumeContent.getProductNursingId());
                    selectConsume.setHuLiIntervalDays(consumeContent.getHuLiIntervalDays());
                    selectConsume.setNo(consumeContent.getOrderNo());
                    selectConsume.setName(consumeContent.getProductName());
                    selectConsume.setWages(consumeContent.getWages());
                    selectConsume.setNursingId(consumeContent.getNursingId());
                    // A directly added row takes its type from the row's product super type.
                    selectConsume.setType(consumeContent.getProductSuperType());
                    selectConsume.setCount("1");
                    selectConsume.setAmount("1");
                    selectConsume.setConsumeNursingId("0");
                    selectConsume.setEnable(true);
                    beaWages = selectConsume.getWages();
                    if (!reveId.equals("0")){
                        selectConsume.setSelectBea(reveBeaNameAndWages());
                    }
                    selectList.add(selectConsume);
                    nursingDefault();
                    select.setText(""+selectList.size());
                    consumeAdapter.notifyDataSetChanged();
                    // Nothing is pending from a dialog after a direct add, so superType is
                    // cleared.
                    superType = null;
                }
            }
        }
        if(event.name.equals("addBea")){
            // The employee array from the last load is posted as a sticky event before the
            // beautician dialog opens.
            EventBus.getDefault().postSticky(beaArray);
            // The position is stored even when a fast click stops the dialog, so selectProdcut
            // assigns to the row tapped last.
            addBeaPosition = Integer.parseInt(event.payload);
            if(!RepeatUtils.isFastClick()){
                BeaDialog beaDialog = new BeaDialog();
                Bundle bundle = new Bundle();
                // The dialog opens with the tapped row's wages as its default.
                beaWages = selectList.get(addBeaPosition).getWages();
                bundle.putString("wages",beaWages);
                bundle.putBoolean("canEditWages",canEditWages);
                beaDialog.setArguments(bundle);
                beaDialog.show(getSupportFragmentManager(),"BeaDialog");
            }
        }
        if(event.name.equals("selectConsumeDelete")){
            // Removes the row at the payload index and refreshes the count label, the empty prompt
            // and the list.
            selectList.remove(selectList.get(Integer.parseInt(event.payload)));
            nursingDefault();
            select.setText(""+selectList.size());
            consumeAdapter.notifyDataSetChanged();
        }
    }

    //加载消耗单数据
    private String superType;
    /**
     * Loads everything for the current member, reservation and store. The lists are cleared and
     * refilled on the UI thread, and the handlers then refresh the labels.
     */
    public void consumeData(){
        // All six category lists and the selections are cleared first, so a new member never shows
        // rows from the last one.
        headerList.clear();
        projectList.clear();
        productList.clear();
        mealList.clear();
        cardList.clear();
        giftList.clear();
        selectList.clear();
        // The cleared lists are shown at once, so no row of the old ones can still be tapped.
        contentAdapter.notifyDataSetChanged();
        select.setText(""+selectList.size());
        nursingDefault();
        consumeAdapter.notifyDataSetChanged();
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // A null reservation id becomes "0", which the query string and the later reveId checks
        // treat as no reservation.
        if (reveId==null){
            reveId = "0";
        }
        // The query uses storeValueId, so a store picked before this call scopes the data to that
        // store.
        String url = String.format(Constants.baseUrl+"/api/pad/Consume/GetConsumeBaseData?reservationId=%s&brandId=%s&storeId=%s&memberId=%s",reveId,brandId,storeValueId,reveCustomerId);
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 555555;
                msg.obj = "网络连接失败";
                toastHandler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only parsing and list
                // changes are moved to the UI thread.
                final String result = response.body().string();
                // The lists filled below are bound to adapters, so they change on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            JSONObject json = new JSONObject(result);
                            // When IsSuccess is false nothing is filled, so the lists stay cleared
                            // and no handler message is sent.
                            if (json.getBoolean("IsSuccess")){
                                canEditWages = json.getBoolean("CanEditWages");
                                //预约内容和数据处理
                                JSONArray enableReservedOrderArray = json.getJSONArray("EnableReservedOrder");
                                if (enableReservedOrderArray.length()>0){
                                    for (int i=0; i<enableReservedOrderArray.length(); i++){
                                        JSONObject enableReservedOrderObject = (JSONObject) enableReservedOrderArray.opt(i);
                                        // Each reserved order adds a header row of order
                                        // number/order time, its debt and type|status, followed by
                                        // its items, so the All tab reads order then items.
                                        ConsumeHeader header = new ConsumeHeader(true, "", enableReservedOrderObject.getString("NO")+"/"+enableReservedOrderObject.getString("OrderTimeStr"),enableReservedOrderObject.getString("Debt"), enableReservedOrderObject.getString("TypeName")+"|"+enableReservedOrderObject.getString("StatusName"));
                                        headerList.add(header);
                                        JSONArray listItemArray = enableReservedOrderObject.getJSONArray("ListItem");
                                        // Items go into headerList right after their order header,
                                        // which keeps each order's items grouped below it.
                                        oneLevelData(listItemArray,headerList);
                                    }
                                }

                                //服务
                                JSONArray huLiArray = json.getJSONArray("ListHuLi");
                                oneLevelData(huLiArray,projectList);

                                //商品
                                JSONArray shangpingArray = json.getJSONArray("ListShangPing");
                                oneLevelData(shangpingArray,productList);

                                //套餐
                                JSONArray taocanArray = json.getJSONArray("ListTaoCan");
                                oneLevelData(taocanArray,mealList);

                                //储值
                                JSONArray chongzhiArray = json.getJSONArray("ListChongZhi");
                                oneLevelData(chongzhiArray,cardList);

                                //赠送
                                JSONArray zengsongArray = json.getJSONArray("ListZengSong");
                                oneLevelData(zengsongArray,giftList);

                                //已经选择的消耗数据
                                consumeObject = json.getJSONObject("Consme");
                                // The employee on the order becomes the default beautician for
                                // rows added to a reservation.
                                employeeId = consumeObject.getString("EmployeeId");
                                employeeName = consumeObject.getString("EmployeeName");
                                consumeId = consumeObject.getString("Id");
                                // Reservation ids are resent from this array on submit.
                                reveArray = consumeObject.getJSONArray("wm_consume_reservation");
                                consumeNo = consumeObject.getString("NO");
                                // Kept for the add-beautician event, which posts it to the
                                // beautician dialog.
                                beaArray = json.getJSONArray("EmpList");
                                memberAccountObject = json.getJSONObject("MemberAccount");
                                // getJSONArray throws JSONException when the key is missing; the
                                // catch below then ends parsing, so no 111111 message is sent.
                                JSONArray consumeNursingArray = consumeObject.getJSONArray("wm_consume_nursing");
                                if(consumeNursingArray!=null){
                                    for (int i=0; i<consumeNursingArray.length(); i++){
                                        JSONObject jsonObject = (JSONObject) consumeNursingArray.opt(i);
                                        SelectConsume selectConsume = new SelectConsume();
                                        selectConsume.setOrderNursingId(jsonObject.getString("OrderNursingId"));
                                        selectConsume.setProductId(jsonObject.getString("ProductId"));
                                        selectConsume.setOrderProductId(jsonObject.getString("OrderProductId"));
                                        selectConsume.setOrderId(jsonObject.getString("OrderId"));
                                        selectConsume.setProductNursingId(jsonObject.getString("ProductNursingId"));
                                        selectConsume.setHuLiIntervalDays(jsonObject.getString("HuLiIntervalDays"));
                                        selectConsume.setAmount(jsonObject.getString("Amount"));
                                        JSONObject nursingObject = jsonObject.getJSONObject("wm_nursing");
                                        selectConsume.setNo(nursingObject.getString("NO"));
                                        selectConsume.setName(nursingObject.getString("Name"));
                                        selectConsume.setWages(nursingObject.getString("Wages"));
                                        selectConsume.setNursingId(jsonObject.getString("NursingId"));
                                        selectConsume.setType(nursingObject.getString("Type"));
                                        selectConsume.setCount(jsonObject.getString("Worth1"));
                                        // Loaded rows keep their server id so a submit updates
                                        // them, whereas new rows send "0".
                                        selectConsume.setConsumeNursingId(jsonObject.getString("Id"));
                                        selectConsume.setWorthTypeName(jsonObject.getString("WorthTypeName"));
                                        // Loaded rows are marked not enabled, while every row
                                        // added on this screen is marked enabled.
                                        selectConsume.setEnable(false);
                                        selectConsume.setFee(jsonObject.getString("Fee"));
                                        JSONArray serviceArray = jsonObject.getJSONArray("wm_consume_service");
                                        List<SelectBea> selectBeaList = new ArrayList<>();
                                        if(serviceArray!=null){
                                            for (int j=0; j<serviceArray.length(); j++){
                                                JSONObject beaJsonObject = (JSONObject)serviceArray.opt(j);
                                                SelectBea selectBea = new SelectBea();
                                                selectBea.setbId(beaJsonObject.getString("BeauticianId"));
                                                selectBea.setName(beaJsonObject.getString("BeauticianName"));
                                                selectBea.setWages(beaJsonObject.getString("Wages"));
                                                selectBeaList.add(selectBea);
                                            }
                                        }
                                        // beaWages follows the last loaded row, and its own
                                        // beautician list comes from wm_consume_service.
                                        beaWages = selectConsume.getWages();
                                        selectConsume.setSelectBea(selectBeaList);
                                        selectList.add(selectConsume);
                                        // One message per loaded row; each refreshes the count
                                        // label, the empty prompt and the list.
                                        Message msg = new Message();
                                        msg.what = 222222;
                                        consumeNursingHandler.sendMessage(msg);
                                    }
                                }
                                // Sent once after every list and object is filled, so
                                // consumeDataHandler can read them and rebuild the All tab.
                                Message msg = new Message();
                                msg.what = 111111;
                                consumeDataHandler.sendMessage(msg);
                            }
                        }catch (JSONException e){
                            // A bad or missing field stops parsing. Rows added up to that point
                            // stay in their lists, but 111111 is not sent.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    //一级消耗内容
    public void oneLevelData(JSONArray jsonArray,List<ConsumeHeader> list){
        // Each element needs a wm_product object. The product row is added first and its nursing
        // rows follow at once, giving a flat list of parent then children.
        try{
            if (jsonArray.length()>0){
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject orderProductObject = (JSONObject)jsonArray.opt(i);
                    JSONObject productObject = orderProductObject.getJSONObject("wm_product");
                    // The product row carries "0" for the nursing-level ids and no package array;
                    // the type string fills two slots.
                    final ConsumeContent consumeContent = new ConsumeContent(
                            productObject.getString("Id"),
                            productObject.getString("NO"),
                            productObject.getString("Name"),
                            productObject.getString("Type"),
                            productObject.getString("Type"),
                            orderProductObject.getString("TimesConsumed"),
                            orderProductObject.getString("Times"),
                            orderProductObject.getBoolean("IsGrayBtn"),
                            orderProductObject.getBoolean("IsHaveChildren"),
                            orderProductObject.getBoolean("OrUnlimited"),
                            orderProductObject.getString("OrderId"),
                            orderProductObject.getString("Id"),
                            "0",
                            orderProductObject.getString("ProductId"),
                            "0",
                            orderProductObject.getString("OrderNo"),
                            productObject.getString("Wages"),
                            productObject.getString("HuLiIntervalDays"),
                            orderProductObject.getString("ProductId"),
                            null
                    );
                    ConsumeHeader consumeHeader = new ConsumeHeader(consumeContent);
                    list.add(consumeHeader);
                    // The element's OrderNo is passed on so each child row carries its parent
                    // order number.
                    twoLevelData(orderProductObject,list,orderProductObject.getString("OrderNo"));
                }
            }
        }catch (Exception e){
            // Any exception ends the loop; rows added before it stay in the list.
            e.printStackTrace();
        }
    }

    //二级消耗内容（服务等）
    public void twoLevelData(JSONObject jsonObject, List<ConsumeHeader> list, String orderNo){
        try{
            // optJSONArray gives null when ListNursing is missing, so an element without children
            // adds no child rows.
            JSONArray listNursingArray = jsonObject.optJSONArray("ListNursing");
            if(listNursingArray!=null){
                if (listNursingArray.length()>0){
                    for (int k=0; k<listNursingArray.length(); k++){
                        JSONObject listNursingObject = (JSONObject) listNursingArray.opt(k);
                        if(listNursingObject.getJSONObject("wm_product_nursing")!=null){
                            JSONObject nursingObject = listNursingObject.getJSONObject("wm_product_nursing");
                            // Defaults apply unless SourceType is 1 or 2; only those read wages,
                            // interval and id from the nested wm_nursing.
                            String wages = "0.0";
                            String huLiIntervalDays = "";
                            String nursingId = "";
                            int sourceType = nursingObject.getInt("SourceType");
                            if(sourceType==1||sourceType==2){
                                JSONObject wmNursingObject = nursingObject.getJSONObject("wm_nursing");
                                wages = wmNursingObject.getString("Wages");
                                huLiIntervalDays = wmNursingObject.getString("HuLiIntervalDays");
                                nursingId = wmNursingObject.getString("Id");
                            }
                            // getJSONArray throws when PackegeProducts is missing, and the catch
                            // below then drops this and every later child.
                            JSONArray packageArray = listNursingObject.getJSONArray("PackegeProducts");
                            //商品和储值
                            String timesConsume;
                            // ProductType "11" shows TotalTimes as the used count; any other type
                            // shows ConsumedAmount.
                            if(!listNursingObject.getString("ProductType").equals("11")){
                                timesConsume = listNursingObject.getString("ConsumedAmount");
                            }else{
                                timesConsume = listNursingObject.getString("TotalTimes");
                            }
                            // The two branches differ only in the last argument: a non-empty
                            // package array is kept, and an empty one becomes null.
                            if (packageArray!=null){
                                if (packageArray.length()>0){
                                    ConsumeContent content = new ConsumeContent(
                                            nursingObject.getString("Id"),
                                            "",
                                            nursingObject.getString("SourceName"),
                                            nursingObject.getString("SourceType"),
                                            listNursingObject.getString("ProductType"),
                                            timesConsume,
                                            listNursingObject.getString("MaxEnableAmount"),
                                            listNursingObject.getBoolean("IsGrayBtn"),
                                            listNursingObject.getBoolean("IsHaveChildren"),
                                            listNursingObject.getBoolean("OrUnlimited"),
                                            listNursingObject.getString("OrderId"),
                                            listNursingObject.getString("OrderProductId"),
                                            listNursingObject.getString("Id"),
                                            listNursingObject.getString("ProductId"),
                                            listNursingObject.getString("ProductNursingId"),
                                            orderNo,
                                            wages,
                                            huLiIntervalDays,
                                            nursingId,
                                            packageArray
                                    );
                                    ConsumeHeader consumeHeader = new ConsumeHeader(content);
                                    list.add(consumeHeader);
                                }else {
                                    // With an empty package array the row is built with null, so
                                    // consumeDialog treats it as having no package entries.
                                    ConsumeContent content = new ConsumeContent(
                                            nursingObject.getString("Id"),
                                            "",
                                            nursingObject.getString("SourceName"),
                                            nursingObject.getString("SourceType"),
                                            listNursingObject.getString("ProductType"),
                                            timesConsume,
                                            listNursingObject.getString("MaxEnableAmount"),
                                            listNursingObject.getBoolean("IsGrayBtn"),
                                            listNursingObject.getBoolean("IsHaveChildren"),
                                            listNursingObject.getBoolean("OrUnlimited"),
                                            listNursingObject.getString("OrderId"),
                                            listNursingObject.getString("OrderProductId"),
                                            listNursingObject.getString("Id"),
                                            listNursingObject.getString("ProductId"),
                                            listNursingObject.getString("ProductNursingId"),
                                            orderNo,
                                            wages,
                                            huLiIntervalDays,
                                            nursingId,
                                            null
                                    );
                                    ConsumeHeader consumeHeader = new ConsumeHeader(content);
                                    list.add(consumeHeader);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception ends processing of this element's children; its siblings and parent
            // rows stay.
            e.printStackTrace();
        }
    }

    //提交消耗数据
    public void postConsumeData(){
        // storeValueId must be a numeric string. Zero or below means no store was chosen, and
        // nothing is sent. Nor is it before a member's consume data has loaded.
        if(Integer.parseInt(storeValueId)<=0){
            // Nothing is sent and the screen stays open; a non-numeric store id would throw from
            // parseInt before this point.
            Toast.makeText(ConsumeActivity.this,"请选择门店",Toast.LENGTH_SHORT).show();
        }else if(consumeId==null){
            // consumeId is set only by a successful consumeData response, so submit waits for a
            // member's data to load.
            Toast.makeText(ConsumeActivity.this,"请选择会员",Toast.LENGTH_SHORT).show();
        }else {
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            FormBody.Builder build = new FormBody.Builder();
            // Header fields go in fixed order. Date0 and NextDate send the labels' current text,
            // whether it came from the server or the picker.
            build.add("BrandId",brandId)
                    .add("Id",consumeId)
                    .add("MemberId",reveCustomerId)
                    .add("MermberName",reveCustomerName+"("+reveCustomerId+")")
                    .add("StoreId",storeValueId)
                    .add("Status","5")
                    .add("Date0",""+nursingDate.getText())
                    .add("NextDate",""+nextNursing.getText())
                    .add("Remark",""+mark.getText())
                    .add("Type","1")
                    .add("ServiceType","1")
                    .add("NO",consumeNo);
            try{
                // If the loaded consume order had no reservation array, reveArray is still null.
                // The exception is caught, no reservation ids are sent, and the rest of the form
                // is still built.
                for (int i=0; i<reveArray.length(); i++){
                    JSONObject jsonObject = (JSONObject) reveArray.opt(i);
                    // Keys are indexed by position. For example, with two reservations the form
                    // gets wm_consume_reservation[0].Id and wm_consume_reservation[1].Id.
                    build.add(String.format("wm_consume_reservation["+i+"].Id"),jsonObject.getString("Id"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Each selection i adds keys wm_consume_nursing[i].Field, so the first row's order id
            // goes under wm_consume_nursing[0].OrderId.
            for (int i = 0; i<selectList.size(); i++){
                SelectConsume selectConsume = selectList.get(i);
                build.add(String.format("wm_consume_nursing["+i+"].OrderNursingId"),selectConsume.getOrderNursingId());
                build.add(String.format("wm_consume_nursing["+i+"].ProductId"),selectConsume.getProductId());
                build.add(String.format("wm_consume_nursing["+i+"].OrderProductId"),selectConsume.getOrderProductId());
                build.add(String.format("wm_consume_nursing["+i+"].OrderId"),selectConsume.getOrderId());
                build.add(String.format("wm_consume_nursing["+i+"].ProductNursingId"),selectConsume.getProductNursingId());
                build.add(String.format("wm_consume_nursing["+i+"].NursingId"),selectConsume.getNursingId());
                build.add(String.format("wm_consume_nursing["+i+"].HuLiIntervalDays"),selectConsume.getHuLiIntervalDays());
                build.add(String.format("wm_consume_nursing["+i+"].Amount"),selectConsume.getAmount());
                build.add(String.format("wm_consume_nursing["+i+"].Worth1"),selectConsume.getCount());
                build.add(String.format("wm_consume_nursing["+i+"].Id"),selectConsume.getConsumeNursingId());
                // A row with no fee, such as one added on this screen, sends "0".
                if(selectConsume.getFee()!=null){
                    build.add(String.format("wm_consume_nursing["+i+"].Fee"),selectConsume.getFee());
                }else {
                    build.add(String.format("wm_consume_nursing["+i+"].Fee"),"0");
                }
                build.add(String.format("wm_consume_nursing["+i+"].wm_nursing.NO"),selectConsume.getNo());
                build.add(String.format("wm_consume_nursing["+i+"].wm_nursing.Name"),selectConsume.getName());
                build.add(String.format("wm_consume_nursing["+i+"].wm_nursing.Wages"),selectConsume.getWages());
                if (selectConsume.getSelectBea()!=null){
                    for (int j=0; j<selectConsume.getSelectBea().size(); j++){
                        SelectBea selectBea = selectConsume.getSelectBea().get(j);
                        build.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].BeauticianId"),selectBea.getbId());
                        build.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].BeauticianName"),selectBea.getName());
                        String count;
                        // Only the whole part of the count is used in the wages formula. For
                        // example, "4.50" becomes "4" and "3" stays "3".
                        if(selectConsume.getCount().contains(".")){
                            count = selectConsume.getCount().substring(0,selectConsume.getCount().indexOf("."));
                        }else{
                            count = selectConsume.getCount();
                        }
                        Float wages;
                        // Type "11" rows and rows whose WorthTypeName matches the given string
                        // send the beautician's wages as they are; all others scale them.
                        if(selectConsume.getType().equals("11")||(selectConsume.getWorthTypeName()!=null&&selectConsume.getWorthTypeName().equals("圆"))){
                            wages = Float.parseFloat(selectBea.getWages());
                        }else{
                            // Scaled wages are wages times count over amount. For example, wages
                            // 30, count "4.0" and amount "2" give 30*4/2 = 60, sent as "60.00"; an
                            // amount of "0" would divide the float by zero.
                            wages = Float.parseFloat(selectBea.getWages())*Integer.parseInt(count)/Integer.parseInt(selectConsume.getAmount());
                        }
                        // Wages are sent with two decimals.
                        build.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].Wages"),String.format("%.2f",wages));
                    }
                }
            }
            RequestBody formbody = build.build();
            // The login user id and name go in the query, encoded with Uri.encode; a missing
            // preference sends an empty value.
            String url = String.format(Constants.baseUrl+"/api/pad/Consume/PostConsume?loginUserId=%s&loginUserName=%s",Uri.encode(userId),Uri.encode(userName));
            okHttpUtils.postEnqueue(url, new Callback() {
                // A network failure is toasted and the screen stays open.
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 555555;
                    msg.obj = "网络连接失败";
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply is parsed on OkHttp's background thread, and only the handlers
                    // touch the UI.
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Success reaches consumeHandler, which shows a toast and finishes the
                        // screen.
                        if (json.getBoolean("IsSuccess")){
                            Message msg = new Message();
                            msg.what = 333333;
                            consumeHandler.sendMessage(msg);

                        }else {
                            Message msg = new Message();
                            msg.what = 555555;
                            // On failure the server's Msg text is toasted and the screen stays
                            // open for another try.
                            msg.obj = json.getString("Msg");
                            toastHandler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        // An unreadable reply is only logged, so the user sees neither success nor
                        // an error.
                        e.printStackTrace();
                    }
                }
            }, formbody);
        }
    }

}
