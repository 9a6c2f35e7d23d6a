/*
 * Binds each chosen consume item: its name, an add link, a line with each assigned person's share
 * of wages, a quantity or money editor, and a delete link. One test, repeated below, picks the
 * editor: type "11" or worth type name "圆" gets a money field edited as text; anything else gets
 * an AmountView counter. Edits write straight back into the SelectConsume bean. The add and delete
 * links only post sticky EventBus messages carrying the row position, leaving the change to the
 * list to a subscriber.
 */
package adapter;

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

import bean.MessageEvent;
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
        holder.setText(R.id.name,selectConsume.getName());

        TextView addBea=(TextView) holder.getView(R.id.addbea);
        // The icon font is loaded from assets on each bind. The HTML string mixes a glyph from
        // that font with a label, both in the same colour.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        String iconAddBea = "<font color='#ff7aa6'>&#xe665; </font><font color='#ff7aa6'>添加美容师</font>";
        addBea.setText(Html.fromHtml(iconAddBea));
        addBea.setTypeface(iconfont);
        addBea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, sent as a string under the key
                // "addBea".
                EventBus.getDefault().postSticky(new MessageEvent("addBea",""+position));
            }
        });

        // Builds text of the form name:amount for every assigned person, with a comma after each
        // entry, including the last.
        StringBuilder builderBea=new StringBuilder();
        if(selectConsume.getSelectBea()!=null){
            for(int i = 0; i< selectConsume.getSelectBea().size(); i++){
                builderBea.append(selectConsume.getSelectBea().get(i).getName());
                builderBea.append(":");
                // whole-number part of the count
                String countsub = "";
                if (selectConsume.getCount().contains(".")) {
                    countsub = selectConsume.getCount().substring(0, selectConsume.getCount().indexOf("."));
                } else {
                    countsub = selectConsume.getCount();
                }
                // For money-type items the wages are shown as entered. Otherwise, with amount
                // above 1 the wages are spread over the amount and multiplied by the whole count:
                // wages "100", amount "4" and count "2.5" give 100 / 4 × 2 = 50.00. With amount 1
                // or less they are multiplied by the count alone: wages "100" and count "3" give
                // 300.00. Amount, wages and the whole part of count must parse as numbers, or
                // parsing throws.
                Float money = 0f;
                Log.e("wages",selectConsume.getSelectBea().get(i).getWages());
                if( Integer.parseInt(selectConsume.getAmount())>1){
                    if(selectConsume.getType().equals("11")||(selectConsume.getWorthTypeName()!=null&&selectConsume.getWorthTypeName().equals("圆"))){
                        money=Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                    }else {
                        money = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages())/Integer.parseInt(selectConsume.getAmount())*Integer.parseInt(countsub);
                    }
                }else{
                    if(selectConsume.getType().equals("11")||(selectConsume.getWorthTypeName()!=null&&selectConsume.getWorthTypeName().equals("圆"))){
                        money=Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                    }else{
                        money=Float.parseFloat(selectConsume.getSelectBea().get(i).getWages())*Integer.parseInt(countsub);
                    }
                }


                builderBea.append(String.format("%.2f",money));
                builderBea.append(",");

            }
        }
       holder.setText(R.id.bea,builderBea.toString());

        RelativeLayout rlAmount=(RelativeLayout) holder.getView(R.id.rlamount);
        RelativeLayout rlMoney=(RelativeLayout) holder.getView(R.id.rlmoney);
        // This is the same money-type test as in the wage loop, so the editor shown and the wage
        // formula always agree.
        if(selectConsume.getType().equals("11")||(selectConsume.getWorthTypeName()!=null&&selectConsume.getWorthTypeName().equals("圆"))){
            rlAmount.setVisibility(View.GONE);
            rlMoney.setVisibility(View.VISIBLE);
            EditText editText=(EditText) holder.getView(R.id.money);
            // The previous binding's watcher is removed first, so setting this row's text cannot
            // write it into the row that the view showed before.
            if(editText.getTag()!=null && editText.getTag() instanceof TextWatcher){
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }
            holder.setText(R.id.money,selectConsume.getCount());

            editText.setText(selectConsume.getCount());
            // Every change, including clearing the field, stores the raw text as the bean's count.
            // The watcher is added after setText, so the initial value is not written back.
            TextWatcher textWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectConsume.setCount(s.toString());
                }
            };
            editText.addTextChangedListener(textWatcher);
            // The watcher is kept in the tag so the next bind of this view can remove it.
            editText.setTag(textWatcher);
            // A disabled item keeps its value but shows greyed text on the search background.
            if(selectConsume.isEnable()){
                editText.setEnabled(true);
                editText.setTextColor(mContext.getResources().getColor(R.color.brand_color));
                editText.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));
            }else{
                editText.setEnabled(false);
                editText.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
                editText.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
            }
        }else {
            rlAmount.setVisibility(View.VISIBLE);
            rlMoney.setVisibility(View.GONE);
            final AmountView amountView = (AmountView) holder.getView(R.id.amount);
            // This is the same clean-up as for the money field, but here the watcher is kept under
            // the R.id.amount tag key.
            if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
                amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
            }
            amountView.setGoods_storage(1000);
            String count = selectConsume.getCount();
            // The counter takes whole numbers only, so a count such as "2.5" is shown as 2.
            if (count.contains(".")) {
                String sub = count.substring(0, count.indexOf("."));
                amountView.setAmount(Integer.parseInt(sub));
                amountView.setBillProductCount(sub);
            } else {
                amountView.setAmount(Integer.parseInt(count));
                amountView.setBillProductCount(count);
            }
            // The returned watcher is stored so the next bind can remove it before setting a new
            // amount.
            TextWatcher tw = amountView.setTextChangeListener();
            amountView.setTag(R.id.amount, tw);
            if (selectConsume.isEnable()) {
                amountView.setBtnEnable(true);
                amountView.setProductCountBg(R.color.white);
                amountView.setBillProductColor(R.color.brand_color);
                amountView.setBtnDecreaseBg(R.color.white);
                amountView.setBtnIncreaseBg(R.color.white);
                amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        // The new count is stored on the bean, then the whole list is redrawn so
                        // this row's wage line, which depends on count, is recomputed.
                        selectConsume.setCount(""+amount);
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

        TextView delete=(TextView) holder.getView(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the subscriber; this adapter does not change its data here.
                EventBus.getDefault().postSticky(new MessageEvent("selectConsumeDelete",""+position));
            }
        });

    }

    @Override
    protected void onItemClickListener(View itemView, int position, SelectConsume selectConsume) {

    }
}
