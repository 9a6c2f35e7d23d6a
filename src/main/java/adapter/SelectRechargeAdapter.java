/*
 * Binds each recharge card on a bill: name, paid-and-gift text from the "充%s送%s" template, rate
 * text, a total, a clear link and a member-discount check box. The clear link only posts a sticky
 * "cardClear" EventBus message with the row position. The check box writes the flag straight into
 * the BillProduct.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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
        holder.setText(R.id.name,billProduct.getName());
        // Both counts are inserted as stored, with no formatting.
        holder.setText(R.id.gift,String.format("充%s送%s",billProduct.getTimesOfPaied(),billProduct.getTimesOfGift()));
        holder.setText(R.id.discount,String.format("%s折",billProduct.getConsumeRate()));
        float sum;
        // A paid count of zero shows the price alone; otherwise the total is price times paid
        // count. For example, price "50" with paid "3" shows "  150.00", and with paid "0" shows "
        // 50.00". The paid count must parse as an int.
        if(Integer.parseInt(billProduct.getTimesOfPaied())==0){
            sum=Float.parseFloat(billProduct.getPrice());
        }else{
            sum=Float.parseFloat(billProduct.getPrice())*Integer.parseInt(billProduct.getTimesOfPaied());
        }
        holder.setText(R.id.money,String.format("  %.2f",sum));

        TextView clear = (TextView) holder.getView(R.id.clear);
        // The clear link's glyph comes from the icon font, loaded from assets on each bind.
        final Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        clear.setTypeface(iconfont);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("cardClear",""+position));
            }
        });

        CheckBox checkBox=(CheckBox) holder.getView(R.id.checkmembercdiscount);
        // The previous binding's listener is removed first, so checking the box for this row
        // cannot write into the row that the view showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(billProduct.isMemberDiscount());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    billProduct.setMemberDiscount(true);
                }else{
                    billProduct.setMemberDiscount(false);
                }
            }
        });

    }

    @Override
    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {

    }
}
