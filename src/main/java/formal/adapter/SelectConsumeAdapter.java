/*
 * Binds SelectConsume rows where people are assigned wages on a consumed item and its quantity or
 * money amount is set. Each row lists its SelectBea names with computed wages, then shows either a
 * money EditText or an AmountView counter depending on the type. Both editors write straight back
 * into the bean's count. The add and delete buttons only post sticky MessageEvents with the row
 * position, and the list itself changes wherever those events are handled. Text watchers are
 * tagged onto their views so each bind can detach the one left by the previous bind.
 */
package formal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.MessageEvent;
import bean.SelectBea;
import bean.SelectConsume;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import utils.AmountView;

public class SelectConsumeAdapter extends BaseRecyclerViewAdapter<SelectConsume> {
    private Context mContext;

    public SelectConsumeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_select_consume;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SelectConsume selectConsume) {
        holder.setText(R.id.name, selectConsume.getName());
        TextView addBea = (TextView) holder.getView(R.id.addbea);
        // The &#xe665; glyph in the HTML only renders because this iconfont typeface is set on the
        // same view.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
                "iconfont/iconfont.ttf");
        String addBeaStr = "<font color='#ff7aa6'>&#xe665; </font>" + "<font color='#ff7aa6'>"
                + "添加美容师" + "</font>";
        addBea.setText(Html.fromHtml(addBeaStr));
        addBea.setTypeface(iconfont);
        // Posts "addBea" with this bind's position, so the handler knows which row gets a new
        // person.
        addBea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("addBea", position + ""));
            }
        });

        //添加美容师,动态刷新显示内容
        StringBuilder sb = new StringBuilder();
        // Each SelectBea adds "name:wages,". Two people give, for example, "A:50.00,B:25.00," with
        // a trailing comma. With no list the text is empty.
        if (selectConsume.getSelectBea() != null) {
            for (int i = 0; i < selectConsume.getSelectBea().size(); i++) {
                sb.append(selectConsume.getSelectBea().get(i).getName());
                sb.append(":");

                String count = "";
                // Any fraction in the count is cut off, so "3.0" becomes "3", because count is
                // then parsed as an integer.
                if (selectConsume.getCount().contains(".")) {
                    count = selectConsume.getCount().substring(0, selectConsume.getCount()
                            .indexOf("."));
                } else {
                    count = selectConsume.getCount();
                }
                Log.e("wages", selectConsume.getSelectBea().get(i).getWages());

                Float wages = 0.0f;
                // When amount is above 1, the stored wages are divided by amount and multiplied by
                // count. Wages "100", amount "4" and count "2" give 100 / 4 * 2 = 50.00.
                if (Integer.parseInt(selectConsume.getAmount()) >1) {
                    // Type "11" or a worth type of 圆 keeps the stored wages unscaled, in this
                    // branch and the one below.
                    if (selectConsume.getType().equals("11") || (selectConsume.getWorthTypeName() != null && selectConsume.getWorthTypeName().equals("圆"))) {
                         wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                    } else {
                         wages = (Float.parseFloat(selectConsume.getSelectBea().get
                                (i).getWages()) / (Integer.parseInt(selectConsume.getAmount())) * Integer.parseInt(count));
                    }
                } else {
                    if (selectConsume.getType().equals("11") || (selectConsume.getWorthTypeName() != null && selectConsume.getWorthTypeName().equals("圆"))) {
                        wages = Float.parseFloat(selectConsume.getSelectBea().get
                                (i).getWages());
                    }else {
                        // With amount 1 or less, the stored wages are multiplied by count alone.
                        // For example, "30" with count "3" gives 90.00.
                        wages = (Float.parseFloat(selectConsume.getSelectBea().get
                                (i).getWages()) * Integer.parseInt(count));
                    }
                }

                // Wages are shown with two decimals.
                sb.append(String.format("%.2f", wages));
                sb.append(",");
            }
        }
        holder.setText(R.id.bea, sb.toString());
        RelativeLayout rlAmount = (RelativeLayout) holder.getView(R.id.rlamount);
        RelativeLayout rlMoney = (RelativeLayout) holder.getView(R.id.rlmoney);
        // The same test as in the wages loop picks the editor: the money field for type "11" or 圆,
        // the AmountView counter otherwise. The other editor is hidden.
        if (selectConsume.getType().equals("11") || (selectConsume.getWorthTypeName() != null && selectConsume.getWorthTypeName().equals("圆"))) {
            rlAmount.setVisibility(View.GONE);
            rlMoney.setVisibility(View.VISIBLE);

            final EditText money = (EditText) holder.getView(R.id.money);
            // The previous binding's watcher is removed first, so setting this row's text cannot
            // write it into the row that the view showed before.
            if (money.getTag() != null && money.getTag() instanceof TextWatcher) {
                money.removeTextChangedListener((TextWatcher) money.getTag());
            }
            holder.setText(R.id.money, selectConsume.getCount());
            // The text is set before the new watcher is added, so filling the field does not write
            // back into the bean.
            money.setText(selectConsume.getCount());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The raw text, even when empty, becomes the count that the wages line reads
                    // on the next bind.
                    selectConsume.setCount(s.toString());
                }
            };
            money.addTextChangedListener(textWatcher);
            // The watcher is kept in the tag so the next bind of this view can detach it.
            money.setTag(textWatcher);
            // Disabled rows get the grey text and background, enabled ones their own again.
            if (selectConsume.isEnable()) {
                money.setEnabled(true);
                money.setTextColor(mContext.getResources().getColor(R.color.brand_color));
                money.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));
            } else {
                money.setEnabled(false);
                money.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
                money.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
            }
        } else {
            rlAmount.setVisibility(View.VISIBLE);
            rlMoney.setVisibility(View.GONE);
            //数量
            final AmountView amountView = (AmountView) holder.getView(R.id.amount);
            // The AmountView's watcher is kept under the R.id.amount key rather than the plain
            // tag. It is detached here for the same reason as on the money field.
            if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
                amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
            }
            amountView.setGoods_storage(1000);
            String count = selectConsume.getCount();
            // The counter takes an integer, so a count of "2.5" is shown as 2.
            if (count.contains(".")) {
                String countNum = count.substring(0, count.indexOf("."));
                amountView.setAmount(Integer.parseInt(countNum));
                amountView.setBillProductCount(countNum);
            } else {
                amountView.setAmount(Integer.parseInt(count));
                amountView.setBillProductCount(count);
            }

            // The watcher returned here is the one a later bind removes.
            TextWatcher tw = amountView.setTextChangeListener();
            amountView.setTag(R.id.amount, tw);
            if (selectConsume.isEnable()) {
                amountView.setBtnEnable(true);
                amountView.setProductCountBg(R.color.white);
                amountView.setBillProductColor(R.color.brand_color);
                amountView.setBtnDecreaseBg(R.color.white);
                amountView.setBtnIncreaseBg(R.color.white);
                // Only enabled rows get a change listener. Disabled rows get grey colours and
                // disabled buttons instead.
                amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        // The new amount is stored as the count. Rebinding all rows then
                        // recomputes this row's wages text.
                        selectConsume.setCount("" + amount);
                        amountView.setAmount(Integer.parseInt(selectConsume.getCount()));
                        notifyDataSetChanged();
                    }
                });
            } else {
                amountView.setBtnEnable(false);
                amountView.setProductCountBg(R.color.search_bg);
                amountView.setBillProductColor(R.color.wechat_cotent);
                amountView.setBtnDecreaseBg(R.color.search_bg);
                amountView.setBtnIncreaseBg(R.color.search_bg);
            }
        }
        TextView delete = (TextView) holder.getView(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts "selectConsumeDelete" with the row position. The row is removed only where
                // that event is handled.
                EventBus.getDefault().postSticky(new MessageEvent("selectConsumeDelete",
                        position + ""));
            }
        });
    }

    /**
     * Row taps are ignored; every action goes through the row's buttons.
     */
    @Override
    protected void onItemClickListener(View itemView, int position, SelectConsume selectConsume) {

    }
}
