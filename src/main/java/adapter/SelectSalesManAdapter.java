/*
 * Lists the chosen SalesMan rows. Each bind sets the name, loads salesRate into the rate field and
 * installs one TextWatcher that writes every edit straight back into that SalesMan. The watcher is
 * stored as the EditText's tag so that the next bind of a recycled row can remove it first.
 */
package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.MessageEvent;
import bean.SalesMan;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

/**
 * The chosen salespeople at checkout, each with an editable commission rate (percent). The delete
 * button posts "saleClear" with the row position.
 */
public class SelectSalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {

    public SelectSalesManAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_select_sales_man;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SalesMan salesMan) {
        holder.setText(R.id.salesmanname, salesMan.getSalesText());

        EditText rate = (EditText) holder.getView(R.id.salesmanrate);
        // The old watcher is removed before setText; otherwise loading this row's rate would write
        // it into the SalesMan the holder was bound to before.
        if (rate.getTag() instanceof TextWatcher) {
            rate.removeTextChangedListener((TextWatcher) rate.getTag());
        }
        // A null rate shows as an empty field; the model stays null until the user types.
        rate.setText(salesMan.getSalesRate() == null ? "" : salesMan.getSalesRate());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is kept only trimmed, with no number check: " 12 " is stored as "12",
                // and any other text is stored as typed.
                salesMan.setSalesRate(s.toString().trim());
            }
        };
        rate.addTextChangedListener(watcher);
        rate.setTag(watcher);

        TextView clear = (TextView) holder.getView(R.id.salesmanclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is the position passed to this bind.
                EventBus.getDefault().postSticky(new MessageEvent("saleClear", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View itemView, int position, SalesMan salesMan) {

    }
}
