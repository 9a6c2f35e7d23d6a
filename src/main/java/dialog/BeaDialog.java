/*
 * Keeps two lists, the staff to choose from and the chosen staff, each shown by its own
 * RecyclerView. The staff list arrives as a sticky JSONArray event; choices and removals arrive as
 * sticky MessageEvents "selectBea" and "beaClear" whose payload is a list position. Events are
 * handled only while the dialog is registered, between onStart and onStop. Confirm posts the
 * chosen list as a sticky event and dismisses; cancel only dismisses.
 */
package dialog;

import adapter.SearchBeaAdapter;
import adapter.SelectConsumeBeaAdapter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import bean.MessageEvent;
import bean.SearchBea;
import bean.SelectBea;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.BaseDialog;

/**
 * 美容师选择对话框：员工列表来自粘性事件JSONArray（消耗单的EmpList），参数wages（该行的手工费）和
 * canEditWages（能否修改手工费）。左边点"选择"加入，右边可改手工费或移除；确定后发出粘性事件
 * List<SelectBea>。
 */
public class BeaDialog extends DialogFragment {
    private RecyclerView beaRecyclerView;
    private RecyclerView selectRecyclerView;
    private SearchBeaAdapter beaAdapter;
    private SelectConsumeBeaAdapter selectAdapter;
    private List<SearchBea> beaList;
    private List<SelectBea> selectList;
    private String wages;
    private boolean canEditWages;
    private Button cancel;
    private Button confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_bea, container, false);
        beaList = new ArrayList<>();
        selectList = new ArrayList<>();
        // The dialog must be created with arguments; these two values are copied onto each newly
        // chosen entry.
        wages = getArguments().getString("wages");
        canEditWages = getArguments().getBoolean("canEditWages");

        beaRecyclerView = (RecyclerView) v.findViewById(R.id.bealist);
        beaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        beaRecyclerView.setAdapter(beaAdapter = new SearchBeaAdapter(getActivity()));
        // From here the two lists are only changed in place, never reassigned, and each change is
        // followed by notifyDataSetChanged on its adapter.
        beaAdapter.setData(beaList);
        selectRecyclerView = (RecyclerView) v.findViewById(R.id.selectbealist);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectRecyclerView.setAdapter(selectAdapter = new SelectConsumeBeaAdapter(getActivity()));
        selectAdapter.setData(selectList);

        cancel = (Button) v.findViewById(R.id.beacancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm = (Button) v.findViewById(R.id.beaconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen list itself is posted; a sticky event stays with EventBus for later
                // subscribers until removed.
                EventBus.getDefault().postSticky(selectList);
                dismiss();
            }
        });
        return v;
    }

    //员工列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void beaData(JSONArray beaArray) {
        // A sticky array is delivered again on each registration in onStart, so clearing first
        // avoids duplicate rows.
        beaList.clear();
        for (int i = 0; i < beaArray.length(); i++) {
            JSONObject jsonObject = beaArray.optJSONObject(i);
            // Non-object entries are skipped, so a position in beaList can differ from the same
            // entry's index in the array.
            if (jsonObject == null) {
                continue;
            }
            SearchBea searchBea = new SearchBea();
            // Missing keys become "" through optString.
            searchBea.setId(jsonObject.optString("Value"));
            searchBea.setName(jsonObject.optString("Text"));
            searchBea.setImage(jsonObject.optString("Image"));
            beaList.add(searchBea);
        }
        beaAdapter.notifyDataSetChanged();
    }

    //选择、移除美容师
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void beaSelect(MessageEvent event) {
        if (event.name.equals("selectBea")) {
            // Removing the sticky event first stops it being redelivered, and reapplied, the next
            // time the dialog registers.
            EventBus.getDefault().removeStickyEvent(event);
            int position = Integer.parseInt(event.payload);
            // A position outside the current staff list is ignored.
            if (position < 0 || position >= beaList.size()) {
                return;
            }
            SearchBea searchBea = beaList.get(position);
            // An id already chosen is not added again, so each staff id appears at most once in
            // selectList.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getbId().equals(searchBea.getId())) {
                    return;
                }
            }
            SelectBea selectBea = new SelectBea();
            selectBea.setbId(searchBea.getId());
            selectBea.setName(searchBea.getName());
            selectBea.setWages(wages);
            selectBea.setCanEditWages(canEditWages);
            selectList.add(selectBea);
            selectAdapter.notifyDataSetChanged();
        } else if (event.name.equals("beaClear")) {
            // Same removal reason; here the payload indexes selectList, not beaList.
            EventBus.getDefault().removeStickyEvent(event);
            int position = Integer.parseInt(event.payload);
            if (position < 0 || position >= selectList.size()) {
                return;
            }
            selectList.remove(position);
            selectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when not yet registered, so a repeated onStart does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BaseDialog.place(getActivity(), getDialog(), 0.15, 0.15, 0.7, 0.7);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            // While stopped, events are not delivered here; sticky ones wait for the next onStart.
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
