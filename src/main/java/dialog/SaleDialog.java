/*
 * Shows a list of salespeople to pick from and hands the picked ones back through a sticky
 * EventBus post. The names come from a sticky JSONArray event, which the register call in onStart
 * delivers to salesData on the main thread. Each element becomes an unselected SalesMan shown by
 * the adapter. Confirm posts the selected ones with a rate of "100", cancel resets their flags,
 * and onStop unregisters and removes both sticky events.
 */
package dialog;

import adapter.SalesManAdapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import bean.SalesMan;

import com.example.administrator.twocodedemo.DensityUtil;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售人需要的dialog
 */
public class SaleDialog extends DialogFragment {
    private List<SalesMan> salesManList;
    private RecyclerView recyclerView;
    private SalesManAdapter adapter;
    private TextView confirmButton;
    private TextView cancelButton;
    private List<SalesMan> selectSalesManList;

    /**
     * The lists are created here, before onStart registers for events, so salesData has a list to
     * fill and a recyclerView to show it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        salesManList = new ArrayList<>();
        selectSalesManList = new ArrayList<>();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_pay, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        confirmButton = (TextView) v.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected rows get a rate of "100" before being posted; the same objects stay in
                // salesManList.
                for (int i = 0; i < salesManList.size(); i++) {
                    SalesMan salesMan = salesManList.get(i);
                    if (salesMan.getSalesSelect().equals("1")) {
                        selectSalesManList.add(salesMan);
                        salesMan.setSalesRate("100");
                    }
                }
                EventBus.getDefault().postSticky(selectSalesManList);
                SaleDialog.this.dismiss();
            }
        });
        cancelButton = (TextView) v.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击取消时将选中的数据恢复到原来模样
                for (int i = 0; i < salesManList.size(); i++) {
                    SalesMan salesMan = salesManList.get(i);
                    if (salesMan.getSalesSelect().equals("1")) {
                        salesMan.setSalesSelect("0");
                    }
                }
                SaleDialog.this.dismiss();
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky JSONArray to salesData at once, after the
        // views from onCreateView exist.
        EventBus.getDefault().register(this);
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

        // On a screen 1920 wide, x is 1228 and width is 595, which leaves about 5% at the right.
        // The height comes from 400 through DensityUtil.dip2px rather than from a screen fraction.
        params.x = (int) (dm.widthPixels * 0.64);
        params.y = (int) (dm.heightPixels * 0.21);
        window.setAttributes(params);
        //设置dialog大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = (int) (dm.widthPixels * 0.31);
            int height = DensityUtil.dip2px(getContext(), 400);
            dialog.getWindow().setLayout(width, height);

        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears this dialog's own sticky events only: the employee JSONArray, and the list posted
        // by confirm, which so only reaches subscribers already registered when this runs.
        EventBus.getDefault().removeStickyEvent(JSONArray.class);
        EventBus.getDefault().removeStickyEvent(selectSalesManList);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void salesData(JSONArray saleArray) {
        // Each element needs the keys Value and Text. A row that throws is skipped silently while
        // the rest still load, and the adapter is rebuilt after every added row. Because onStop
        // removes the sticky array, a later onStart does not deliver that same array again.
        if (saleArray.length() > 0) {
            for (int i = 0; i < saleArray.length(); i++) {
                try {
                    JSONObject sale = (JSONObject) saleArray.opt(i);
                    SalesMan salesMan = new SalesMan();
                    salesMan.setSalesId(sale.getString("Value"));
                    salesMan.setSalesText(sale.getString("Text"));
                    salesMan.setSalesSelect("0");
                    salesManList.add(salesMan);
                    setRecyclerView();
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * 设置显示recyclerview
     */
    public void setRecyclerView() {
        // Builds a new layout manager and adapter on each call and binds them to salesManList, so
        // the view shows every row added so far.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        adapter = new SalesManAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(salesManList);
    }
}
