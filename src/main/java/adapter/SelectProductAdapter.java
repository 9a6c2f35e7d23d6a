/*
 * Binds each product on a bill: name, a quantity counter, a clear link, a total-money field and a
 * member-discount check box. Quantity changes and clearing are only reported as sticky EventBus
 * messages for a subscriber elsewhere. A typed total is turned back into a unit price on the bean
 * and announced with "priceChange", and the check box writes the member-discount flag. Before new
 * values are set, each view's previous watcher or listener is detached, so recycled rows do not
 * write into the wrong bean.
 */
package adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import bean.BillProduct;
import bean.MessageEvent;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import utils.AmountView;

public class SelectProductAdapter extends BaseRecyclerViewAdapter<BillProduct> {
    private Context mContext;

    public SelectProductAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_bill_item;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void bindData(BaseViewHolder holder, final int position, final BillProduct billProduct) {
        holder.setText(R.id.name, billProduct.getName());
        final AmountView amountView = (AmountView) holder.getView(R.id.amount);
        if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
            amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
        }
        amountView.setGoods_storage(1000);
        // The stored count must parse as an int; a decimal count throws here.
        amountView.setAmount(Integer.parseInt(billProduct.getCount()));
        amountView.setBillProductCount(billProduct.getCount());
        TextWatcher tw = amountView.setTextChangeListener();
        amountView.setTag(R.id.amount, tw);
        // Rows of type "5" get a disabled, greyed counter and no new change listener, so their
        // quantity cannot be changed from here.
        if (billProduct.getType().equals("5")) {
            amountView.setBtnEnable(false);
            amountView.setProductCountBg(R.color.search_bg);
            amountView.setBillProductColor(R.color.wechat_cotent);
            amountView.setBtnDecreaseBg(R.color.search_bg);
            amountView.setBtnIncreaseBg(R.color.search_bg);
        } else {
            amountView.setBtnEnable(true);
            amountView.setProductCountBg(R.color.white);
            amountView.setBillProductColor(R.color.brand_color);
            amountView.setBtnDecreaseBg(R.color.white);
            amountView.setBtnIncreaseBg(R.color.white);

            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    // The bean's count is not changed here. If the counter differs from it,
                    // "amount,position" is posted (for example "3,5" when row 5 goes from 2 to 3),
                    // and the counter is put back to the stored count. The new count only shows
                    // once a subscriber updates the bean and the row is rebound.
                    if(!String.valueOf(amount).equals(billProduct.getCount())){
                        EventBus.getDefault().postSticky(new MessageEvent("countChange",amount+","+position));
                        amountView.setAmount(Integer.parseInt(billProduct.getCount()));
                    }
                }
            });
        }

        TextView clear = (TextView) holder.getView(R.id.clear);
        final Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        clear.setTypeface(iconfont);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reports the position; removing the product is up to the subscriber.
                EventBus.getDefault().postSticky(new MessageEvent("productClear",""+position));
            }
        });

        final EditText editText=(EditText) holder.getView(R.id.money);
        if(editText.getTag()!=null && editText.getTag() instanceof TextWatcher){
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The field shows the line total, unit price times count: price "7.50" and count "4" show
        // "  30.00".
        float sum=Float.parseFloat(billProduct.getPrice())*Integer.parseInt(billProduct.getCount());
        editText.setText(String.format("  %.2f",sum));

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The typed total is divided by the count to get the unit price, which is stored
                // with two leading spaces and two decimals. Typing "30" with count "4" stores "
                // 7.50", which Float.parseFloat still reads because it ignores surrounding
                // whitespace. Text that is not a number throws inside the try, is logged, and
                // leaves the price unchanged.
                if(s.toString()!=null&& !TextUtils.isEmpty(s.toString())) {
                    try {
                        billProduct.setPrice(String.format("  %.2f", Float.parseFloat(s.toString()) / Integer.parseInt(billProduct.getCount())));
                        EventBus.getDefault().postSticky(new MessageEvent("priceChange", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);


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
