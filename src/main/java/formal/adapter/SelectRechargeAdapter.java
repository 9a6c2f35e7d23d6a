/*
 * Binds BillProduct rows for card top-ups. Each row shows the name, a 充…送… line built from the
 * paid and gift times, the consume rate followed by 折, a price, a clear button and a
 * member-discount checkbox. The clear button posts a sticky "cardClear" MessageEvent with the row
 * position. The checkbox writes straight into the bean, so that event and the bean list are how a
 * row reports changes.
 */
package formal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.BillProduct;
import bean.MessageEvent;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

public class SelectRechargeAdapter extends BaseRecyclerViewAdapter<BillProduct> {
    private Context mContext;

    public SelectRechargeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_bill_recharge_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final BillProduct billProduct) {
        holder.setText(R.id.name, billProduct.getName());
        holder.setText(R.id.gift, String.format("充%s送%s", billProduct.getTimesOfPaied(), billProduct.getTimesOfGift
                ()));
        // The rate is shown as stored, so "8.5" gives "8.5折".
        holder.setText(R.id.discount, String.format("%s折", billProduct.getConsumeRate()));
        Float price = 0.0f;
        // A paid count of 0 shows the price as it is. Otherwise the price is multiplied by the
        // paid count, so "100" and 3 give "  300.00".
        if (Integer.parseInt(billProduct.getTimesOfPaied()) == 0) {
            price = Float.parseFloat(billProduct.getPrice());
        } else {
            price = Float.parseFloat(billProduct.getPrice()) * Integer.parseInt(billProduct.getTimesOfPaied());
        }
        holder.setText(R.id.money, String.format("  %.2f", price));
        TextView clear = (TextView) holder.getView(R.id.clear);
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
                "iconfont/iconfont.ttf");
        clear.setTypeface(iconfont);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position from this bind, as text.
                EventBus.getDefault().postSticky(new MessageEvent("cardClear", position + ""));
            }
        });

        //会员折扣
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkmembercdiscount);
        // The checkbox only mirrors into the bean's member-discount flag. Nothing is posted when
        // it changes.
        // The previous binding's listener is removed first, so checking the box for this row
        // cannot write into the row that the view showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(billProduct.isMemberDiscount());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    billProduct.setMemberDiscount(true);
                } else {
                    billProduct.setMemberDiscount(false);
                }
            }
        });
    }

    /**
     * Row taps do nothing.
     */
    @Override

    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {

    }
}
