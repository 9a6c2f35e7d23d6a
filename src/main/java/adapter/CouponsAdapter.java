/*
 * Shows one coupon name per row over the list given to setData; choosing a coupon is left to the
 * listener the screen sets.
 */
package adapter;

import android.content.Context;
import android.view.View;

import bean.Coupons;

import com.example.administrator.twocodedemo.R;

/**
 * The coupon drop-down: one coupon name per row. The screen's OnItemClickListener takes the choice.
 */
public class CouponsAdapter extends BaseRecyclerViewAdapter<Coupons> {

    public CouponsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_coupons;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Coupons coupons) {
        holder.setText(R.id.couponsname, coupons.getCouponsName());
    }

    /**
     * Empty: the base adapter calls this hook and then the listener set through
     * setOnItemClickListener, which does the choosing.
     */
    @Override
    protected void onItemClickListener(View itemView, int position, Coupons coupons) {

    }
}
