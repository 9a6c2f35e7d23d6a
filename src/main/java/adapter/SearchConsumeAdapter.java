/*
 * Shows searchable consume items with number, name, original price and wages, each padded with two
 * leading spaces, plus a check image drawn from the bean's select string. A row tap flips that
 * string between "0" and "1" in place and redraws the list, so the check image follows the bean.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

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
    protected void bindData(BaseViewHolder holder, int position, final SearchConsume searchConsume) {
       holder.setText(R.id.no,String.format("  %s",searchConsume.getNo()));
        holder.setText(R.id.name,String.format("  %s",searchConsume.getName()));
        holder.setText(R.id.price,String.format("  %s",searchConsume.getOriginalPrice()));
        holder.setText(R.id.value,String.format("  %s",searchConsume.getWages()));
        ImageView select=(ImageView) holder.findViewById(R.id.select);
        // Values other than "0" and "1" set no background here and are not toggled by a tap.
        if(searchConsume.getSelect().equals("0")){
            select.setBackgroundResource(R.drawable.check_no_select);
        }else if(searchConsume.getSelect().equals("1")){
            select.setBackgroundResource(R.drawable.check_select);
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, SearchConsume searchConsume) {
        // The selection lives on the bean, not on the view, so a recycled view shows the right
        // check after rebinding.
        if(searchConsume.getSelect().equals("0")){
            searchConsume.setSelect("1");
        }else if(searchConsume.getSelect().equals("1")){
            searchConsume.setSelect("0");
        }
        notifyDataSetChanged();
    }
}
