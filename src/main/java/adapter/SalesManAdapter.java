/*
 * Shows each SalesMan as a row with its text and a check mark, colouring both by the bean's select
 * string. Tapping a row flips that string between "0" and "1" on the bean itself, then redraws the
 * whole list so bindData picks up the new colour.
 */
package adapter;

import android.content.Context;
import android.view.View;

import bean.SalesMan;

import com.example.administrator.twocodedemo.R;

public class SalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {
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
    protected void bindData(BaseViewHolder holder, int position,final SalesMan salesMan) {

        // The check mark is set on every row, so only its colour tells selected rows from
        // unselected ones.
        holder.setText(R.id.paytext,salesMan.getSalesText());
        holder.setText(R.id.paystate,"√");
        if(salesMan.getSalesSelect().equals("0")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.brand_color));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.brand_color));
        }else if(salesMan.getSalesSelect().equals("1")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.save));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.save));
        }else if(salesMan.getSalesSelect().equals("2")){
            holder.setTextColor(R.id.paystate,mContext.getResources().getColor(R.color.wechat_cotent));
            holder.setTextColor(R.id.paytext,mContext.getResources().getColor(R.color.wechat_cotent));
        }
    }

    @Override
    protected void onItemClickListener(View itemView, final int position, SalesMan salesMan) {
        // A bean in state "2" is not toggled, so it keeps its colour on every tap, though the list
        // is still redrawn.
        if(salesMan.getSalesSelect().equals("0")){
            salesMan.setSalesSelect("1");
        }else if(salesMan.getSalesSelect().equals("1")){
            salesMan.setSalesSelect("0");
        }

        notifyDataSetChanged();
    }
}
