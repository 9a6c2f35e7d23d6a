/*
 * Shows a paged, searchable pick list of bill items or of member cards in a dialog, and hands the
 * picked rows back through a sticky EventBus post. The tab buttons and the search box set type,
 * searchText and currentLoadPage, clear the matching list and call searchData. searchData posts a
 * form to the SearchProduct endpoint with OkHttp. Each reply is parsed off the UI thread and
 * appended on the UI thread through myHandler, which rebuilds the adapter on the list of the
 * current type. listNo tags each request so that replies to a list that a newer tab or query has
 * replaced are dropped, and confirm gathers the rows whose select flag is "1".
 */
package dialog;

import adapter.ProductAdapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import bean.BillProduct;
import bean.Nursing;
import bean.StoreInfo;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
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

import utils.OkHttpUtils;

public class ProductDialog extends DialogFragment {
    private View v;
    private List<BillProduct> productList;
    private ProductAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Selects the active tab and list: the project button sets "1", product "2", meal "5", and
     * card mode uses "11"; it is sent as the form's Type and picks the list that setRecyclerView
     * binds and that each reply fills.
     */
    private String type;
    private TextView cancelButton;
    private TextView confirmButton;
    private RelativeLayout productTitle;
    private Button project;
    private Button product;
    private Button meal;
    private String searchText;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * 1-based page index sent as PagerVO.CurrentIndex; reset to 1 by every tab press and search
     * change, and raised by load-more.
     */
    private int currentLoadPage;
    // Counts the lists started, one per page-1 request, so a reply to an older one can be told.
    private int listNo;
    private String memberId;
    private List<StoreInfo> storeInfoList;
    /**
     * Filled only by confirm and then posted as the sticky result.
     */
    private List<BillProduct> selectList;
    private List<BillProduct> projectList;
    private List<BillProduct> mealList;
    private String brandId;
    private String storeId;
    private String storeName;
    /**
     * True means item mode with tabs, false means card mode.
     */
    private Boolean isSelectProduct;
    private RelativeLayout eProductTitle;
    private Button eProject;
    private Button eProduct;
    /**
     * "1" shows the two-tab title without meals; any other value shows the three-tab title.
     */
    private String billType;
    private TextView cardTitle;
    private List<BillProduct> cardList;


    /**
     * Order matters here: initUI sets type from the arguments, and loginData reads the store ids.
     * Only after both can setRecyclerView pick a list and searchData build its URL and form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.fragment_product_dialog, container, false);
        productList = new ArrayList<>();
        projectList = new ArrayList<>();
        mealList = new ArrayList<>();
        selectList = new ArrayList<>();
        cardList = new ArrayList<>();
        billType = "0";
        // Boolean.parseBoolean is true only for the text "true" in any letter case, so a missing
        // argument gives false, which is card mode.
        isSelectProduct = Boolean.parseBoolean(getArguments().getString("selectProduct"));
        memberId = getArguments().getString("customerId");
        billType = getArguments().getString("billType");
        searchText = "";
        currentLoadPage = 1;
        initUI();
        loginData();
        setRecyclerView();
        searchData();
        return v;
    }

    /**
     * Picks the mode from the arguments and sets the visible title and the starting type, then
     * styles the search box and wires the search, cancel and confirm handlers.
     */
    public void initUI() {
        productTitle = (RelativeLayout) v.findViewById(R.id.producttitle);
        eProductTitle = (RelativeLayout) v.findViewById(R.id.eproducttitle);
        cardTitle = (TextView) v.findViewById(R.id.cardtitle);
        if (isSelectProduct) {
            //选择项目的时候
            type = "1";
            cardTitle.setVisibility(View.GONE);
            if (billType.equals("1")) {
                eProductTitle.setVisibility(View.VISIBLE);
                productTitle.setVisibility(View.GONE);
                eProject = (Button) v.findViewById(R.id.eproject);
                eProduct = (Button) v.findViewById(R.id.eproduct);
                projectClick(eProject);
                productClick(eProduct);
            } else {
                //普通项目
                eProductTitle.setVisibility(View.GONE);
                productTitle.setVisibility(View.VISIBLE);
                project = (Button) v.findViewById(R.id.project);
                product = (Button) v.findViewById(R.id.product);
                meal = (Button) v.findViewById(R.id.meal);
                projectClick(project);
                productClick(product);
                // Same reset as projectClick, but for meals (type "5").
                meal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchText = "";
                        currentLoadPage = 1;
                        type = "5";
                        mealList.clear();
                        searchData();
                    }
                });
            }
        } else {
            //选择会员卡的时候
            type = "11";//会员卡
            eProductTitle.setVisibility(View.GONE);
            productTitle.setVisibility(View.GONE);
            cardTitle.setVisibility(View.VISIBLE);
        }
        SearchView searchView = (SearchView) v.findViewById(R.id.searchview);
        // Looks up the SearchView's inner text field by its platform resource name so that its
        // size, colour and alignment can be set.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(id);
        searchText.setTextSize(20);
        searchText.setTextColor(Color.BLACK);
        searchText.setHeight(50);
        searchText.setGravity(Gravity.CENTER_HORIZONTAL);
        if (searchView != null) {
            try {
                // Reads the private mSearchPlate view by reflection to clear its background; if
                // that field is absent, the exception is only printed and the default look stays.
                Field ownField = searchView.getClass().getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Every text change restarts from page 1 with the new text; returning false leaves the
            // SearchView's default behaviour in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (type.equals("1")) {
                    projectList.clear();
                    //清空列表因为searchData里面是addAll方法
                } else if (type.equals("2")) {
                    productList.clear();
                } else if (type.equals("5")) {
                    mealList.clear();
                } else if (type.equals("11")) {
                    cardList.clear();
                }
                // A reply with no rows sends no message, so the emptied list is shown now.
                adapter.notifyDataSetChanged();

                currentLoadPage = 1;
                // The qualifier is needed because the local TextView named searchText in initUI
                // shadows the field.
                ProductDialog.this.searchText = newText;
                searchData();
                return false;
            }
        });
        // Cancel dismisses without posting, so no selection is handed back.
        cancelButton = (TextView) v.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDialog.this.dismiss();
            }
        });
        confirmButton = (TextView) v.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            // In item mode, the selected rows of all three item lists are gathered. A list is
            // cleared only when its own tab is pressed, so picks kept in another tab's list are
            // posted too. In card mode only cardList is read.
            @Override
            public void onClick(View v) {
                if (type.equals("1") || type.equals("2") || type.equals("5")) {
                    for (int i = 0; i < projectList.size(); i++) {
                        BillProduct singleProduct = projectList.get(i);
                        if (singleProduct.getProductSelect().equals("1")) {
                            selectList.add(singleProduct);
                        }
                    }
                    for (int i = 0; i < productList.size(); i++) {
                        BillProduct singleProduct = productList.get(i);
                        if (singleProduct.getProductSelect().equals("1")) {
                            selectList.add(singleProduct);
                        }
                    }
                    for (int i = 0; i < mealList.size(); i++) {
                        BillProduct singleProduct = mealList.get(i);
                        if (singleProduct.getProductSelect().equals("1")) {
                            selectList.add(singleProduct);
                        }
                    }
                    // postSticky keeps this list as the latest event of its type, so a subscriber
                    // that registers after the dialog closes still receives it.
                    EventBus.getDefault().postSticky(selectList);
                    ProductDialog.this.dismiss();
                } else if (type.equals("11")) {
                    for (int i = 0; i < cardList.size(); i++) {
                        BillProduct card = cardList.get(i);
                        if (card.getProductSelect().equals("1")) {
                            selectList.add(card);
                        }
                    }
                    EventBus.getDefault().postSticky(selectList);
                    ProductDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Wires a tab button to restart the project list: empty search text, page 1, type "1", a
     * cleared list and a fresh fetch.
     */
    public void projectClick(Button project) {
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                currentLoadPage = 1;
                type = "1";
                projectList.clear();
                searchData();
            }
        });
    }

    /**
     * Same as projectClick, for products (type "2").
     */
    public void productClick(Button product) {
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                currentLoadPage = 1;
                type = "2";
                productList.clear();
                searchData();
            }
        });
    }

    /**
     * 设置显示recyclerview
     */
    public void setRecyclerView() {
        // Runs once at start and again after each reply is appended. Each call builds a new layout
        // manager and adapter bound to the current type's list and sets the load-more listener
        // again.
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        adapter = new ProductAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        if (type.equals("1")) {
            adapter.setData(projectList);
        } else if (type.equals("2")) {
            adapter.setData(productList);
        } else if (type.equals("5")) {
            adapter.setData(mealList);
        } else if (type.equals("11")) {
            adapter.setData(cardList);
        }

        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page. The indicator is stopped at once, while the rows arrive
                // later through myHandler; the notify here only redraws what the list already
                // holds.
                currentLoadPage++;
                searchData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Places the dialog 15% of the screen from the left and the top and gives it 70% of each side,
     * so it sits centred. On 1920x1080 that gives x 288, y 162 and a 1344x756 window.
     */
    @Override
    public void onStart() {
        super.onStart();
        //0.1.定义一个透明背景的背景
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //1.获取并修改布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        //2.1让对话框显示在左上角
        params.gravity = Gravity.LEFT | Gravity.TOP;
        //2.2设置显示位置偏移量
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.x = (int) (dm.widthPixels * 0.15);
        params.y = (int) (dm.heightPixels * 0.15);
        //3.重新设置窗口管理参数来更新对话框的布局
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = (int) (dm.widthPixels * 0.7);
            int height = (int) (dm.heightPixels * 0.7);
            dialog.getWindow().setLayout(width, height);
        }

    }

    /**
     * Reads all stored StoreInfo rows with LitePal and uses the first for brand, store and name,
     * so at least one row must exist before the dialog opens.
     */
    public void loginData() {
        storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        storeId = storeInfoList.get(0).getStoreId();
        storeName = storeInfoList.get(0).getStoreName();
    }

    /**
     * Posts one page request for the current type and search text. The form carries a page size of
     * 7, the 1-based page index and the current local time.
     */
    public void searchData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        //准备要发送的Post请求数据
        RequestBody formBody = new FormBody.Builder()
                .add("Type", type)
                .add("Name", searchText)
                .add("OrderTime", sdf.format(date))
                .add("PagerVO.CurrentIndex", "" + currentLoadPage)
                .add("PagerVO.PageSize", "7")
                .build();
        String url = String.format(Constants.baseUrl + "/api/pad/order/SearchProduct?brandId=%s&storeId=%s&memberId=%s", brandId, storeId, memberId);
        // A page-1 request starts a new list and takes the next number, and later pages share the
        // current number. For example, a first search gives listNo 1, load-more pages 2 and 3 also
        // carry 1, and typing a letter moves to 2, so a late reply tagged 1 is dropped.
        final int sent = currentLoadPage == 1 ? ++listNo : listNo;
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failed page is asked for again by the next load-more, unless a newer list
                // has been started since.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if page 3 fails, the page goes back to 2 and the next
                        // load-more asks for 3 again.
                        if (sent == listNo) {
                            currentLoadPage--;
                        }
                        Toast.makeText(v.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a reply with IsSuccess true and a non-empty List changes anything;
                // otherwise nothing is posted and the shown list stays as it is.
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Each response parses into its own list, so two responses on their threads
                    // cannot mix their rows.
                    final List<BillProduct> singleList = new ArrayList<>();
                    if (jsonObject.getBoolean("IsSuccess")) {
                        JSONArray list = jsonObject.getJSONArray("List");
                        if (list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                // getString and getBoolean throw JSONException for a missing key,
                                // which ends the whole reply in the catch below, so one bad row
                                // drops the page.
                                JSONObject item = (JSONObject) list.opt(i);
                                BillProduct billProduct = new BillProduct();
                                billProduct.setbId(item.getString("Id"));
                                billProduct.setNo(item.getString("NO"));
                                billProduct.setName(item.getString("Name"));
                                billProduct.setActivityPrice(item.getString("ActivityPrice"));
                                billProduct.setOriginalPrice(item.getString("OriginalPrice"));
                                billProduct.setPrice(item.getString("Price"));
                                billProduct.setType(item.getString("Type"));
                                billProduct.setTimesOfPaied(item.getString("TimesOfPaied"));
                                billProduct.setTimesOfGift(item.getString("TimesOfGift"));
                                // Rows start with select flag "0", and confirm later keeps only
                                // those set to "1".
                                billProduct.setProductSelect("0");
                                // Meals and cards take their count from TimesOfPaied, while
                                // projects and products start at 1. Here type is read on the
                                // network thread, so it is the type current when the reply
                                // arrives.
                                if (type.equals("5") || type.equals("11")) {
                                    billProduct.setCount(item.getString("TimesOfPaied"));
                                } else {
                                    billProduct.setCount("1");
                                }
                                billProduct.setConsumeRate(item.getString("ConsumeRate"));
                                billProduct.setMemberDiscount(item.getBoolean("IsMemberDiscount"));
                                JSONArray nursingArray = item.getJSONArray("ListNursing");
                                // A new list for each row, so each row keeps its own entries.
                                List<Nursing> nursingList = new ArrayList<>();
                                if (nursingArray.length() > 0) {
                                    for (int j = 0; j < nursingArray.length(); j++) {
                                        JSONObject nursing = (JSONObject) nursingArray.opt(j);
                                        Nursing nursingItem = new Nursing();
                                        nursingItem.setNursingId(nursing.getString("SourceId"));
                                        nursingItem.setConsumeRate(nursing.getString("ConsumeRate"));
                                        nursingItem.setSourceType(nursing.getString("SourceType"));
                                        nursingList.add(nursingItem);
                                    }
                                }
                                billProduct.setItem(nursingList);
                                singleList.add(billProduct);
                            }
                            // Appends on the UI thread, which also clears and shows these lists,
                            // to the list of the type that is current then. A reply to a list
                            // that a newer query or tab has replaced is dropped.
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sent != listNo) {
                                        return;
                                    }
                                    if (type.equals("1")) {
                                        projectList.addAll(singleList);
                                    } else if (type.equals("2")) {
                                        productList.addAll(singleList);
                                    } else if (type.equals("5")) {
                                        mealList.addAll(singleList);
                                    } else if (type.equals("11")) {
                                        cardList.addAll(singleList);
                                    }
                                    // This message reaches the same handler after this runnable
                                    // finishes, so the adapter is rebuilt only once the rows are
                                    // in the list.
                                    Message msg = new Message();
                                    msg.what = 11111;
                                    myHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog; the posted runnables and the 11111 message run there in the order they
     * are sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11111:
                    setRecyclerView();
                    break;
                default:
                    break;
            }
        }
    };
}
