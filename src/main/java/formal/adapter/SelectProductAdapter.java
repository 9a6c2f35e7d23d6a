/*
 * Binds BillProduct rows on a bill, each with a count counter, a total-money field, a clear button
 * and a member-discount checkbox. Count changes and clears are not applied here. They are posted
 * as sticky MessageEvents ("countChange", "productClear"), and the counter is put back to the
 * bean's count, so the list changes only through the handlers of those events. Edits to the money
 * field are turned back into a unit price on the bean and announced with "priceChange". Watchers
 * are tagged on their views so each bind detaches the previous ones first.
 */
package formal.adapter;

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

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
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
        //数量
        final AmountView amountView = (AmountView) holder.getView(R.id.amount);
        if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
            amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
        }
        amountView.setGoods_storage(1000);
        // The count must be a plain integer string here, since it is parsed directly.
        amountView.setAmount(Integer.parseInt(billProduct.getCount()));
        amountView.setBillProductCount(billProduct.getCount());

        TextWatcher tw = amountView.setTextChangeListener();
        amountView.setTag(R.id.amount, tw);
        // Type "5" rows get a locked, greyed counter with no change listener.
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
                    // Posting happens only when the amount differs from the bean's count. For
                    // example, count "2" with amount 2 posts nothing.
                    if (!String.valueOf(amount).equals(billProduct.getCount())) {
                        // The payload is "amount,position", for example "3,4" for amount 3 on row
                        // 4.
                        EventBus.getDefault().postSticky(new MessageEvent("countChange", amount + "," + position));
                        // The counter snaps back to the bean's count. It shows the new value only
                        // after a handler updates the bean and the list is rebound.
                        amountView.setAmount(Integer.parseInt(billProduct.getCount()));
                    }
                }
            });
        }

        //删除
        TextView clear = (TextView) holder.getView(R.id.clear);
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
                "iconfont/iconfont.ttf");
        clear.setTypeface(iconfont);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts "productClear" with this bind's position.
                EventBus.getDefault().postSticky(new MessageEvent("productClear", position + ""));
            }
        });

        //金额
        EditText editText = (EditText) holder.getView(R.id.money);
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        Float price = 0.0f;
        // The field shows the row total, unit price times count: price "12.5" and count "2" give "
        // 25.00". Float.parseFloat ignores surrounding whitespace, so the padded prices stored
        // below parse here.
        price = Float.parseFloat(billProduct.getPrice()) * Integer.parseInt(billProduct.getCount());
        // Set before the new watcher is attached, so showing the total does not rewrite the price.
        editText.setText(String.format("  %.2f", price));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null && !TextUtils.isEmpty(s.toString())) {
                    try {
                        // The typed total divided by count becomes the padded unit price: "30"
                        // with count "2" stores "  15.00".
                        billProduct.setPrice(String.format("  %.2f", Float.parseFloat(s
                                .toString()) / Integer.parseInt(billProduct.getCount())));
                        // The payload is empty; the event only signals that a price changed.
                        EventBus.getDefault().postSticky(new MessageEvent("priceChange", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);

        //会员折扣
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkmembercdiscount);
        // The checkbox only mirrors into the bean. Nothing is posted when it changes.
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
     * Row taps do nothing; each action has its own control.
     */
    @Override
    protected void onItemClickListener(View itemView, int position, BillProduct billProduct) {

    }
}
