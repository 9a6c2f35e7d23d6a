/*
 * Shows one store name per row over the list given to setData; choosing a store is left to the
 * listener the screen sets.
 */
package adapter;

import android.content.Context;
import android.view.View;

import bean.StoreList;

import com.example.administrator.twocodedemo.R;

/**
 * The store drop-down: one store name per row. The screen's OnItemClickListener takes the choice.
 */
public class StoreAdapter extends BaseRecyclerViewAdapter<StoreList> {

    public StoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_store;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, StoreList storeList) {
        holder.setText(R.id.storename, storeList.getStoreName());
    }

    /**
     * Empty: the base adapter calls this hook and then the listener set through
     * setOnItemClickListener, which does the choosing.
     */
    @Override
    protected void onItemClickListener(View itemView, int position, StoreList storeList) {

    }
}
