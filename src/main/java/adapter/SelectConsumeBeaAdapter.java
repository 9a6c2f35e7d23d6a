/*
 * Lists the people assigned to a consume item, each with a wages field and a clear link. Typed
 * wages are written straight into the row's SelectBea. The clear link posts a sticky "beaClear"
 * EventBus message with the row position, so a subscriber can remove the entry. The bean's
 * isCanEditWages flag decides whether wages can be typed.
 */
package adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.MessageEvent;
import bean.SelectBea;

import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

public class SelectConsumeBeaAdapter extends BaseRecyclerViewAdapter<SelectBea> {
    private Context mContext;

    public SelectConsumeBeaAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_cosume_bea_select;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void bindData(BaseViewHolder holder, final int position, final SelectBea selectBea) {
        holder.setText(R.id.name,selectBea.getName());
        EditText editText=(EditText) holder.getView(R.id.money);
        // The previous binding's watcher is removed first, so setting this row's wages cannot
        // write them into the bean that the view showed before.
        if(editText.getTag()!=null && editText.getTag() instanceof TextWatcher){
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The text is set before the new watcher is attached, so showing the stored wages does not
        // write them back.
        holder.setText(R.id.money,selectBea.getWages());

        TextView clear = (TextView) holder.getView(R.id.clear);
        // The icon font is read from assets again on every bind.
        final Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        clear.setTypeface(iconfont);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position sent is the one captured when this row was bound.
                EventBus.getDefault().postSticky(new MessageEvent("beaClear",""+position));
            }
        });

        // The disabled branch greys the text and background; the enabled one gives them back.
        if(selectBea.isCanEditWages()){
            editText.setEnabled(true);
            editText.setTextColor(mContext.getResources().getColor(R.color.brand_color));
            editText.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));
        }else{
            editText.setEnabled(false);
            editText.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
            editText.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
        }

        // An empty field is ignored, so clearing the text keeps the last non-empty wages on the
        // bean. Any other text is stored as typed, unchecked.
        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()){
                    selectBea.setWages(s.toString());
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // The watcher is kept in the tag so the next bind of this view can detach it first.
        editText.setTag(textWatcher);

    }

    @Override
    protected void onItemClickListener(View itemView, int position, SelectBea selectBea) {

    }
}
