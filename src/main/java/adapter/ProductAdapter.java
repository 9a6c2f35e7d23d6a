package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import bean.BillProduct;

import com.example.administrator.twocodedemo.R;

/**
 * The products, meals or member cards offered in the product dialog, with a check image driven by
 * productSelect ("0"/"1"). A tap toggles the check; the dialog's confirm collects the "1" rows.
 */
public class ProductAdapter extends BaseRecyclerViewAdapter<BillProduct> {

    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_product_dialog_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, BillProduct billProduct) {
        holder.setText(R.id.no, "  " + billProduct.getNo());
        holder.setText(R.id.name, "  " + billProduct.getName());
        holder.setText(R.id.price, "  " + billProduct.getPrice());
        // meals show their times, cards what is paid and given, the rest the original price
        String value;
        if ("5".equals(billProduct.getType())) {
            value = billProduct.getTimesOfPaied() + "次";
        } else if ("11".equals(billProduct.getType())) {
            value = "充" + billProduct.getTimesOfPaied() + "送" + billProduct.getTimesOfGift();
        } else {
            value = billProduct.getOriginalPrice();
        }
        holder.setText(R.id.value, "  " + value);
        ImageView select = (ImageView) holder.findViewById(R.id.select);
        if ("1".equals(billProduct.getProductSelect())) {
            select.setBackgroundResource(R.drawable.check_select);
        } else {
            select.setBackgroundResource(R.drawable.check_no_select);
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {
        if ("1".equals(billProduct.getProductSelect())) {
            billProduct.setProductSelect("0");
        } else {
            billProduct.setProductSelect("1");
        }
        notifyDataSetChanged();
    }
}
