/*
 * Binds a flat list of ConsumeHeader rows as two row kinds. getItemViewType picks the kind from
 * isHeader, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills texts,
 * colours and tap handling for that kind. A usable content row posts a sticky MessageEvent on the
 * EventBus when tapped. When openLoadAnimation has been called, onViewAttachedToWindow uses
 * lastAnimatedPosition to fade each row in only the first time its position is reached.
 */
package adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.ConsumeContent;
import bean.ConsumeHeader;
import bean.MessageEvent;

import com.example.administrator.twocodedemo.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The consume category list: header rows for reservation orders (number/time, debt, type|status)
 * and content rows for consumable items (name, times used, times left). Tapping a usable content
 * row posts "SearchConsume" with its index in the list (headers counted).
 */
public class CosumeContentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Both view-type codes are only compared with each other, so any two distinct ints would do.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;

    private List<ConsumeHeader> data;
    private boolean loadAnimation;
    /**
     * The highest layout position already faded in; starting at -1 lets position 0 animate first.
     */
    private int lastAnimatedPosition = -1;

    public CosumeContentAdapter(List<ConsumeHeader> data) {
        this.data = data;
    }

    /**
     * Rows fade in the first time they appear.
     */
    public void openLoadAnimation() {
        loadAnimation = true;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_HEADER gets the content layout.
        int layout = viewType == TYPE_HEADER ? R.layout.item_consume_header : R.layout.item_consume_content;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        ConsumeHeader row = data.get(position);
        if (row.isHeader) {
            holder.setText(R.id.consumeheaderno, row.getNoAndTime());
            holder.setText(R.id.consumeheaderdebt, "欠款：" + row.getDebt());
            holder.setText(R.id.consumeheaderstatus, row.getTypeAndStatus());
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        ConsumeContent content = row.t;
        holder.setText(R.id.consumename, content.getProductName());
        holder.setText(R.id.consumetimes, "已消耗：" + content.getTimesConsume());
        // OrUnlimited false means the item has no limit on times
        if (Boolean.FALSE.equals(content.getOrUnlimited())) {
            holder.setText(R.id.consumeleft, "不限次");
        } else {
            holder.setText(R.id.consumeleft, "共：" + content.getTimes());
        }
        // IsGrayBtn true means times are left to use
        final boolean usable = Boolean.TRUE.equals(content.getGrayBtn());
        // Usable rows take the brand colour and the rest the grey content colour, applied below to
        // all three texts.
        int color = holder.itemView.getResources().getColor(usable ? R.color.brand_color : R.color.wechat_cotent);
        holder.setTextColor(R.id.consumename, color);
        holder.setTextColor(R.id.consumetimes, color);
        holder.setTextColor(R.id.consumeleft, color);
        // A recycled content holder may still carry the listener from a usable item, so the other
        // branch clears it and turns clickable off; without that, an unusable row would still
        // post.
        if (usable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind, because
                    // rows may have moved; NO_POSITION during a layout change is ignored. The
                    // payload counts headers: with a header at 0 and contents at 1 and 2, tapping
                    // the second content row posts "2".
                    int clicked = holder.getAdapterPosition();
                    if (clicked != RecyclerView.NO_POSITION && !data.get(clicked).isHeader) {
                        EventBus.getDefault().postSticky(new MessageEvent("SearchConsume", "" + clicked));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Example with loading animation on: rows 0 to 4 each fade in as they attach, and
        // lastAnimatedPosition ends at 4; scrolling back so that row 2 attaches again skips the
        // fade, because 2 is not above 4.
        int position = holder.getLayoutPosition();
        if (loadAnimation && position > lastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
