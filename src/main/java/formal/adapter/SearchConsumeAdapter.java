/*
 * Shows SearchConsume entries as checkable rows with number, name, original price and wages.
 * Tapping a row flips the bean's select code between "0" and "1" and rebinds the list. bindData
 * then turns that code into the unchecked or checked box image, so the beans carry the selection
 * for whoever reads the list afterwards.
 */
package formal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.SearchConsume;

import com.example.administrator.twocodedemo.R;

public class SearchConsumeAdapter extends BaseRecyclerViewAdapter<SearchConsume> {
    private Context mContext;

    public SearchConsumeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_product_dialog_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SearchConsume searchConsume) {
        // Each of the four fields gets the same two-space padding.
        holder.setText(R.id.no, String.format("  %s", searchConsume.getNo()));
        holder.setText(R.id.name, String.format("  %s", searchConsume.getName()));
        holder.setText(R.id.price, String.format("  %s", searchConsume.getOriginalPrice()));
        holder.setText(R.id.value, String.format("  %s", searchConsume.getWages()));
        ImageView select = (ImageView) holder.findViewById(R.id.select);
        // Codes other than "0" and "1" set no background image.
        if (searchConsume.getSelect().equals("0")) {
            select.setBackgroundResource(R.drawable.check_no_select);
        } else if (searchConsume.getSelect().equals("1")) {
            select.setBackgroundResource(R.drawable.check_select);
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, SearchConsume searchConsume) {
        if (searchConsume.getSelect().equals("0")) {
            searchConsume.setSelect("1");
        } else if (searchConsume.getSelect().equals("1")) {
            searchConsume.setSelect("0");
        }
        // Rebinding every row is what redraws the check image for the new code.
        notifyDataSetChanged();
    }
}
