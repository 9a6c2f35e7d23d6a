/*
 * Lets the user pick payment methods from a list delivered as a sticky JSONArray. Each array
 * element becomes a PayMode in state "0" and is shown through PayModeAdapter. Confirm gathers
 * every mode in state "1", marks it "2", posts the gathered list as a sticky event and dismisses;
 * cancel returns the "1" modes to "0". The dialog is subscribed only between onStart and onStop,
 * and onStop removes its two sticky events so they are not replayed.
 */
package dialog;

import adapter.PayModeAdapter;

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

import bean.PayMode;

import com.example.administrator.twocodedemo.DensityUtil;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDialog extends DialogFragment {
    /**
     * Filled only by payData and created empty again in each onCreateView.
     */
    private List<PayMode> payModeList;  //支付方式列表
    private RecyclerView recyclerView;
    private TextView payMode;
    private PayModeAdapter adapter;
    private TextView confirm;
    /**
     * Never cleared, so it grows across confirms while the view lives; a mode turns "2" when it is
     * added, so each one is added only once.
     */
    private List<PayMode> selectPayModeList;//选择好的支付方式
    private TextView cancel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payModeList=new ArrayList<>();
        selectPayModeList=new ArrayList<>();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v=inflater.inflate(R.layout.fragment_pay,container,false);
        recyclerView=(RecyclerView)v.findViewById(R.id.list);
        payMode=(TextView) v.findViewById(R.id.paymode);
        confirm=(TextView) v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               for(int i=0;i<payModeList.size();i++){
                   PayMode payMode=payModeList.get(i);
                   // Only modes in state "1" are collected; a "2" left by an earlier confirm is
                   // skipped.
                   if(payMode.getPaySelect().equals("1")){
                       selectPayModeList.add(payMode);
                       payMode.setPaySelect("2");
                   }
               }
                // Subscribers registered now receive the list. The onStop run by dismiss then
                // clears it, so later registrants do not.
                EventBus.getDefault().postSticky(selectPayModeList);
                dismiss();
            }
        });
        cancel=(TextView)v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Cancel reverts only the pending "1" selections; modes already confirmed as "2"
               // keep that state.
               for(int i=0;i<payModeList.size();i++){
                   PayMode payMode=payModeList.get(i);
                   if(payMode.getPaySelect().equals("1")){
                       payMode.setPaySelect("0");
                   }
               }
               dismiss();
            }
        });
        return v;
    }

    /**
     * Registering here delivers any sticky JSONArray already posted, so the list fills as the
     * dialog appears. The window is placed from the top-left at 64% of the screen width and 21% of
     * its height, and is 31% wide and 400 dp tall. On a 1920 by 1080 screen x is 1228, y is 226
     * and the width is 595, so the right edge sits at 1823.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        Window window=getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();    //设置dialog位置
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowParams.x=(int)(dm.widthPixels*0.64);
        windowParams.y= (int)(dm.heightPixels*0.21);
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout((int)(dm.widthPixels*0.31), DensityUtil.dip2px(getContext(),400));
        }

    }

    @Override
    public void onStop() {
        // Clearing this dialog's own sticky events stops the same JSONArray from being appended
        // again on the next onStart, and the confirmed list from reaching later registrants.
        // Other screens' sticky events stay.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(JSONArray.class);
        EventBus.getDefault().removeStickyEvent(selectPayModeList);
        super.onStop();
    }
    /**
     * Each element must be a JSONObject with string Value and Text. An element that fails the cast
     * or either lookup is skipped by the empty catch, so three elements with one lacking Text give
     * two modes. setRecyclerView runs after every added item and replaces the adapter each time;
     * after the loop it shows the full list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void payData(JSONArray payArray) {
        if(payArray.length()>0){
            for(int i=0; i< payArray.length(); i++){
                try {
                    JSONObject jsonObject=(JSONObject) payArray.opt(i);
                    PayMode payMode=new PayMode();
                    payMode.setPayId(jsonObject.getString("Value"));
                    payMode.setPayText(jsonObject.getString("Text"));
                    payMode.setPaySelect("0");  //0是没有被选择，1是被选择，2是已经被购买
                    payModeList.add(payMode);
                    setRecyclerView();
                }catch (Exception e){

                }
            }
        }
        }
    /**
     * Builds a fresh layout manager and PayModeAdapter on each call and gives the adapter the
     * current payModeList.
     */
    public void setRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //初始化数据
        adapter=new PayModeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(payModeList);
    }
}
