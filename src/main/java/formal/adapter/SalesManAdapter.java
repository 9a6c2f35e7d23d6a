/*
 * Shows SalesMan rows as a text label with a "√" mark, both coloured by the bean's salesSelect
 * code, and lets taps toggle that code. bindData turns the code into colours. onItemClickListener
 * changes the code on the bean itself and then rebinds every row. The bean list held by the base
 * adapter therefore carries the selection, and callers read it back from there.
 */
package formal.adapter;

import android.content.Context;
import android.view.View;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.SalesMan;

import com.example.administrator.twocodedemo.R;

public class SalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {
    /**
     * Used for resource lookups of the three row colours.
     */
    private Context mContext;

    public SalesManAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_pay_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SalesMan salesMan) {
        holder.setText(R.id.paytext, salesMan.getSalesText());
        holder.setText(R.id.paystate,"√");

        // "0" gives both views brand_color, "1" gives save and "2" gives wechat_cotent. Any other
        // code sets no colour, so the views keep whatever colour they already had.
        if(salesMan.getSalesSelect().equals("0")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.brand_color));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.brand_color));
        }else  if(salesMan.getSalesSelect().equals("1")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.save));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.save));
        }else  if(salesMan.getSalesSelect().equals("2")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.wechat_cotent));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.wechat_cotent));
        }
    }

    @Override
    protected void onItemClickListener(View itemView, int position, SalesMan salesMan) {
        // Only "0" and "1" swap with each other. A row at "2" stays at "2" and a tap does not
        // change it.
        if(salesMan.getSalesSelect().equals("0")){
            salesMan.setSalesSelect("1");
        }else if(salesMan.getSalesSelect().equals("1")){
            salesMan.setSalesSelect("0");
        }
        // The whole list is rebound, not just this position, and the row picks up its new colours
        // in bindData.
        notifyDataSetChanged();
    }
}
