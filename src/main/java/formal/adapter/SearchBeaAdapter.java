/*
 * Lists SearchBea entries with a name and an avatar, and reports a pick through EventBus rather
 * than through item clicks. Each bind builds the avatar address from a prefix kept in the
 * "ftpFileUrl" preferences plus the bean's image path. The select button posts a sticky
 * "selectBea" MessageEvent carrying the row position as text, and the pick is handled wherever
 * that event is received.
 */
package formal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseRecyclerViewAdapter;
import adapter.BaseViewHolder;
import bean.MessageEvent;
import bean.SearchBea;

import com.example.administrator.twocodedemo.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class SearchBeaAdapter extends BaseRecyclerViewAdapter<SearchBea> {
    private Context mContext;

    public SearchBeaAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_consume_bea;
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SearchBea searchBea) {
        // Two leading spaces pad the name.
        holder.setText(R.id.name, String.format("  %s", searchBea.getName()));

        ImageView userIcon = (ImageView) holder.getView(com.code.library.R.id.image);
        SharedPreferences preferences = mContext.getSharedPreferences("ftpFileUrl",
                Context.MODE_PRIVATE);
        String url = preferences.getString("ftpFileUrl", "");
        // Prefix and path are joined with no separator. With no stored prefix, the path alone is
        // used.
        String imageUrl = String.format("%s%s", url, searchBea.getImage());
        // Only addresses containing "http" go to Picasso. For example, a bare "a.png" with no
        // prefix falls back to the usericon drawable.
        if (imageUrl.contains("http")) {
            Picasso.with(mContext).load(imageUrl).into(userIcon);
        } else {
            userIcon.setImageResource(R.drawable.usericon);
        }
        TextView select = (TextView) holder.getView(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one from this bind, sent as a string such as "3".
                EventBus.getDefault().postSticky(new MessageEvent("selectBea", position + ""));
            }
        });
    }

    /**
     * Taps on the row itself do nothing; a pick comes only from the select button.
     */
    @Override
    protected void onItemClickListener(View itemView, int position, SearchBea searchBea) {

    }
}
