/*
 * Shows BillProduct rows read-only: the name, the unit price as "￥" with two decimals, the count
 * as stored, and a unit label of 圆 for type "11" or 次 for any other type. No listeners are set,
 * and row taps do nothing.
 */
package formal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.BillProduct;

import com.example.administrator.twocodedemo.R;

public class SelectProductDetailAdapter extends BaseRecyclerViewAdapter<BillProduct> {
    private Context mContext;

    public SelectProductDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_bill_detail_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final BillProduct billProduct) {
        holder.setText(R.id.name, billProduct.getName());
        // Float.parseFloat ignores surrounding spaces, so a padded price such as "  15.00" shows
        // as ￥15.00.
        Float price = Float.parseFloat(billProduct.getPrice());

        holder.setText(R.id.money, String.format("￥%.2f", price));
        holder.setText(R.id.count, billProduct.getCount());
        TextView unit = (TextView) holder.getView(R.id.unit);
        if (billProduct.getType().equals("11")) {
            unit.setText("圆");
        } else {
            unit.setText("次");
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {

    }
}
