package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.MessageEvent;
import bean.PayMode;

import com.example.administrator.twocodedemo.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The chosen pay modes at checkout, each with its amount. Editing an amount stores it in the
 * PayMode (as a number's text, or "" when blank or not a number) and posts "edittextChange";
 * the delete button posts "payClear" with the row position. payMoney is never left null.
 */
public class SelectPayModeAdapter extends BaseRecyclerViewAdapter<PayMode> {

    public SelectPayModeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<PayMode> data) {
        if (data != null) {
            for (PayMode payMode : data) {
                if (payMode.getPayMoney() == null) {
                    payMode.setPayMoney("");
                }
            }
        }
        super.setData(data);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_select_pay_mode;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final PayMode payMode) {
        if (payMode.getPayMoney() == null) {
            payMode.setPayMoney("");
        }
        holder.setText(R.id.paymodename, payMode.getPayText());

        EditText money = (EditText) holder.getView(R.id.paymodemoney);
        // the previous binding's watcher goes first, so setText does not write into this PayMode
        if (money.getTag() instanceof TextWatcher) {
            money.removeTextChangedListener((TextWatcher) money.getTag());
        }
        money.setText(payMode.getPayMoney());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                try {
                    Double.valueOf(text);
                } catch (NumberFormatException e) {
                    text = "";
                }
                payMode.setPayMoney(text);
                EventBus.getDefault().postSticky(new MessageEvent("edittextChange", "" + position));
            }
        };
        money.addTextChangedListener(watcher);
        money.setTag(watcher);

        TextView clear = (TextView) holder.getView(R.id.paymodeclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("payClear", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View itemView, int position, PayMode payMode) {

    }
}
