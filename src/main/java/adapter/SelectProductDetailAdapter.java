/*
 * A read-only bill line showing name, unit price with a currency sign and two decimals, count and
 * a unit label; taps do nothing.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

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
    protected void bindData(BaseViewHolder holder, int position, BillProduct billProduct) {
        holder.setText(R.id.name, billProduct.getName());

        // This shows the unit price, not price times count. Parsing drops any leading spaces, so a
        // stored "  7.50" appears as "￥7.50".
        float sum=Float.parseFloat(billProduct.getPrice());
        holder.setText(R.id.money,String.format("￥%.2f",sum));
        holder.setText(R.id.count,billProduct.getCount());

        TextView unit=(TextView) holder.getView(R.id.unit);
        // Type "11" is labelled "圆"; every other type is labelled "次".
        if(billProduct.getType().equals("11")){
            unit.setText("圆");
        }else{
            unit.setText("次");
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {

    }
}
