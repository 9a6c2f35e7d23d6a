/*
 * Loads consumable items from GetChildItems once when the view is built, sending the brand of the
 * first saved StoreInfo and all argument ids as query parameters. The OkHttp callback parses the
 * reply off the main thread and hands either a parsed list or an error text to consumeHandler,
 * which updates the list and empty text on the thread that owns the handler. Every item starts
 * unselected ("0"); confirm collects items marked "1" and posts them as a sticky event. Account
 * consumption, which changes only the title text, is chosen when all five ids are "0".
 */
package dialog;

import adapter.SearchConsumeAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bean.SearchConsume;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.BaseDialog;
import utils.OkHttpUtils;

/**
 * 消耗项目选择对话框：列出一个订单项目的子项目；各id都为"0"时列出会员账户可消耗的项目（账户消耗）。
 * 参数（Bundle字符串）：OrderId、OrderProductId、OrderNursingId、ProductId、ProductNursingId、
 * OrderNO（账户消耗时是账户余额）、MemberId。确定后发出粘性事件List<SearchConsume>（选中的项目）。
 */
public class ConsumeDialog extends DialogFragment {
    //子项目/账户消耗项目接口
    private static final String CHILD_ITEMS_URL = "%s/api/pad/Consume/GetChildItems";

    /**
     * Message codes for consumeHandler: the first carries a List<SearchConsume> in obj, the second
     * an error String.
     */
    private static final int CONSUME_RESULT = 111111;
    private static final int CONSUME_FAIL = 555555;

    private TextView title;
    private RecyclerView recyclerView;
    private TextView consumeEmpty;
    private Button cancel;
    private Button confirm;
    private SearchConsumeAdapter adapter;
    private List<SearchConsume> consumeList;
    private String brandId;
    private String orderId, orderProductId, orderNursingId, productId, productNursingId, orderNo, memberId;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the dialog, so messages
     * sent from OkHttp's thread are handled there.
     */
    private Handler consumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the dialog is detached; without an activity the message is
            // dropped, so no Toast is built without a context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case CONSUME_RESULT:
                    consumeList.clear();
                    // consumeList is refilled in place rather than replaced, so the adapter's data
                    // stays the same object; zero items shows the empty text.
                    consumeList.addAll((List<SearchConsume>) msg.obj);
                    adapter.notifyDataSetChanged();
                    consumeEmpty.setVisibility(consumeList.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case CONSUME_FAIL:
                    // On failure the current items stay and the empty text shows with the message.
                    consumeEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_consume, container, false);
        consumeList = new ArrayList<>();
        // The brand comes from the first stored StoreInfo row, the saved login.
        List<StoreInfo> storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();
        Bundle bundle = getArguments();
        // A missing or null id reads as "0"; with all five absent the dialog becomes an account
        // consumption. OrderNO falls back to "" and MemberId to null.
        orderId = bundle.getString("OrderId", "0");
        orderProductId = bundle.getString("OrderProductId", "0");
        orderNursingId = bundle.getString("OrderNursingId", "0");
        productId = bundle.getString("ProductId", "0");
        productNursingId = bundle.getString("ProductNursingId", "0");
        orderNo = bundle.getString("OrderNO", "");
        memberId = bundle.getString("MemberId");

        title = (TextView) v.findViewById(R.id.consumetitle);
        // OrderNO is shown as a balance in account mode, else as an order number; OrderNO "128.50"
        // with all ids "0" gives the balance title with ￥128.50.
        if (isAccountConsume()) {
            title.setText("账户消耗（余额：￥" + orderNo + "）");
        } else {
            title.setText("选择子项目（单号：" + orderNo + "）");
        }
        consumeEmpty = (TextView) v.findViewById(R.id.consumeempty);
        // The empty text stays hidden until the first reply says otherwise.
        consumeEmpty.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.consumelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new SearchConsumeAdapter(getActivity()));
        adapter.setData(consumeList);
        cancel = (Button) v.findViewById(R.id.consumecancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm = (Button) v.findViewById(R.id.consumeconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items whose select flag is the string "1" are sent.
                List<SearchConsume> selectList = new ArrayList<>();
                for (int i = 0; i < consumeList.size(); i++) {
                    if (consumeList.get(i).getSelect().equals("1")) {
                        selectList.add(consumeList.get(i));
                    }
                }
                // Confirming with nothing chosen keeps the dialog open and shows a toast.
                if (selectList.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择消耗项目", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The posted list is new but holds the same item objects as consumeList.
                EventBus.getDefault().postSticky(selectList);
                dismiss();
            }
        });
        consumeData();
        return v;
    }

    //各id都为"0"时是账户消耗
    private boolean isAccountConsume() {
        return "0".equals(orderId) && "0".equals(orderProductId) && "0".equals(orderNursingId)
                && "0".equals(productId) && "0".equals(productNursingId);
    }

    //加载子项目或账户消耗项目
    private void consumeData() {
        // baseUrl is put before "/api/..."; HttpUrl.parse gives null for a URL it cannot read, and
        // then nothing loads and the empty text stays hidden.
        HttpUrl url = HttpUrl.parse(String.format(CHILD_ITEMS_URL, Constants.baseUrl));
        if (url == null) {
            return;
        }
        // The builder percent-encodes each value, so ids and the order number go into the query as
        // they are.
        url = url.newBuilder()
                .addQueryParameter("brandId", brandId)
                .addQueryParameter("memberId", memberId)
                .addQueryParameter("orderId", orderId)
                .addQueryParameter("orderProductId", orderProductId)
                .addQueryParameter("orderNursingId", orderNursingId)
                .addQueryParameter("productId", productId)
                .addQueryParameter("productNursingId", productNursingId)
                .addQueryParameter("orderNO", orderNo)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(url.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This callback runs on OkHttp's thread, so no view is touched here; the error
                // goes through consumeHandler.
                Message msg = new Message();
                msg.what = CONSUME_FAIL;
                msg.obj = "网络连接失败";
                consumeHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                try {
                    // The reply is read whole; its expected shape is {"IsSuccess": true, "List":
                    // [...]}, with one object per item.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getBoolean("IsSuccess")) {
                        List<SearchConsume> list = new ArrayList<>();
                        JSONArray array = json.getJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            // One item missing any of these fields makes getString throw, which
                            // discards the whole list, not just that item.
                            JSONObject item = array.getJSONObject(i);
                            SearchConsume searchConsume = new SearchConsume();
                            searchConsume.setNo(item.getString("NO"));
                            searchConsume.setName(item.getString("Name"));
                            searchConsume.setOriginalPrice(item.getString("OriginalPrice"));
                            searchConsume.setWages(item.getString("Wages"));
                            searchConsume.setOrderNursingId(item.getString("OrderNursingId"));
                            searchConsume.setProductId(item.getString("ProductId"));
                            searchConsume.setOrderProductId(item.getString("OrderProductId"));
                            searchConsume.setOrderId(item.getString("OrderId"));
                            searchConsume.setProductNursingId(item.getString("ProductNursingId"));
                            searchConsume.setHuLiIntervalDays(item.getString("HuLiIntervalDays"));
                            searchConsume.setNursingId(item.getString("NursingId"));
                            searchConsume.setOrderNo(item.getString("OrderNo"));
                            // Every item starts unselected.
                            searchConsume.setSelect("0");
                            list.add(searchConsume);
                        }
                        msg.what = CONSUME_RESULT;
                        msg.obj = list;
                    } else {
                        msg.what = CONSUME_FAIL;
                        // When IsSuccess is false the server's Msg is toasted; optString gives ""
                        // when it is absent.
                        msg.obj = json.optString("Msg");
                    }
                } catch (JSONException e) {
                    // Any malformed reply shows one fixed message instead of partial data.
                    msg.what = CONSUME_FAIL;
                    msg.obj = "消耗项目数据错误";
                }
                // Exactly one message is sent for each parsed or rejected reply.
                consumeHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseDialog.place(getActivity(), getDialog(), 0.15, 0.15, 0.7, 0.7);
    }
}
