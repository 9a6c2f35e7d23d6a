/*
 * Lists SearchBea entries with a name, an image and a select control. Pressing select posts a
 * sticky EventBus "selectBea" message carrying the row position, for a subscriber elsewhere to act
 * on. Tapping the row itself does nothing.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
    protected void bindData(BaseViewHolder holder, final int position, SearchBea searchBea) {
        holder.setText(R.id.name,String.format("  %s",searchBea.getName()));
        ImageView userIcon=(ImageView) holder.getView(com.code.library.R.id.image);
        // The base address is read from the "ftpFileUrl" preference on every bind and prefixed to
        // the bean's image path. With no stored value, the path is used alone.
        String fileUrl = mContext.getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE).getString("ftpFileUrl", "");
        String imgUrl=String.format("%s%s",fileUrl,searchBea.getImage());
        // Only a combined address containing "http" is loaded through Picasso; anything else shows
        // the bundled user icon.
        if(imgUrl.contains("http")){
            Picasso.with(mContext).load(imgUrl).into(userIcon);
        }else{
            userIcon.setImageResource(R.drawable.usericon);
        }
        TextView select=(TextView)holder.getView(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("selectBea",""+position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View itemView, int position, SearchBea searchBea) {

    }
}
