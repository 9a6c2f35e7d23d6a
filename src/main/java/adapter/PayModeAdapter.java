/*
 * Shows each pay mode with its text and check mark, coloured by paySelect. A tap flips "0" and "1"
 * in the PayMode object itself and redraws; "2" is left as it is. The base adapter then passes the
 * tap on to the screen's listener.
 */
package adapter;

import android.content.Context;
import android.view.View;

import bean.PayMode;

import com.example.administrator.twocodedemo.R;

/**
 * The pay modes offered in the pay dialog: text and a check mark, coloured by paySelect ("0" not
 * chosen, "1" chosen, "2" already taken). A tap toggles "0" and "1".
 */
public class PayModeAdapter extends BaseRecyclerViewAdapter<PayMode> {
    /**
     * A separate copy of the context, kept because the base class field is private; it is used to
     * resolve colours.
     */
    private Context mContext;

    public PayModeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_pay_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, PayMode payMode) {
        holder.setText(R.id.paytext, payMode.getPayText());
        holder.setText(R.id.paystate, "√");
        int color;
        // Any other paySelect value, null included, falls through to the brand colour.
        if ("1".equals(payMode.getPaySelect())) {
            color = R.color.save;
        } else if ("2".equals(payMode.getPaySelect())) {
            color = R.color.wechat_cotent;
        } else {
            color = R.color.brand_color;
        }
        holder.setTextColor(R.id.paystate, mContext.getResources().getColor(color));
        holder.setTextColor(R.id.paytext, mContext.getResources().getColor(color));
    }

    @Override
    protected void onItemClickListener(View itemView, int position, PayMode payMode) {
        if ("0".equals(payMode.getPaySelect())) {
            payMode.setPaySelect("1");
        } else if ("1".equals(payMode.getPaySelect())) {
            payMode.setPaySelect("0");
        }
        // Redraws every row so the new colour shows; the change lives in the shared PayMode, so
        // the caller's list sees it too.
        notifyDataSetChanged();
    }
}
