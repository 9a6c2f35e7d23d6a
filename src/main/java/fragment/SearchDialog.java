/*
 * Shows a dialog that lists members of the store's brand, fetched from the member search API, and
 * lets the user pick one. On open it reads brandId from the first locally stored StoreInfo row and
 * runs a search with an empty key. Later searches start from the button or from the keyboard's
 * search action. Each reply comes back as a Message to searchHandler carrying a sequence number,
 * so only the newest search refills memberList and memberTextList, which the list adapter shows.
 * Tapping a row hands that member to the caller and closes the dialog.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Member;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.BaseDialog;
import utils.OkHttpUtils;

/**
 * 会员搜索对话框：按姓名/编号/手机号搜索本品牌的会员。
 * 选中会员后：有目标fragment（setTargetFragment）时以extras searchReveName、searchReveId、
 * searchReveNo回给它的onActivityResult；否则发出粘性事件bean.Member给打开它的界面。
 */
public class SearchDialog extends DialogFragment {
    //会员搜索接口：brandId、key（姓名/编号/手机号的一部分，""为全部）、pageIndex、pageSize
    private static final String SEARCH_MEMBER_URL = "%s/api/pad/Member/SearchMember";
    /**
     * Only page 1 of this size is requested, because pageIndex is fixed below and no further pages
     * are fetched.
     */
    private static final String PAGE_SIZE = "50";

    /**
     * Message.what codes for searchHandler; their values only need to differ from each other.
     */
    private static final int SEARCH_RESULT = 111111;
    private static final int SEARCH_FAIL = 555555;

    private EditText searchText;
    private Button searchBtn;
    private ListView memberListView;
    private TextView searchEmpty;
    private Button cancel;
    /**
     * memberList and memberTextList are kept index-aligned: row i of the list view shows
     * memberTextList[i], and tapping it selects memberList[i].
     */
    private List<Member> memberList;
    private List<String> memberTextList;
    private ArrayAdapter<String> memberAdapter;
    private String brandId;
    /**
     * Incremented before every request, and compared by the handler with the number carried in
     * each reply.
     */
    private int searchSeq;  //只显示最后一次搜索的结果

    /**
     * The no-argument Handler uses the looper of the thread that creates the dialog, so the list
     * and view changes below run there, on the same thread where the listeners call searchMember.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the reply if the dialog has been detached or a newer search has started. For
            // example, searches 1 and 2 are sent and reply 1 arrives after searchSeq has become 2,
            // so 1 ≠ 2 and the reply is ignored.
            if (getActivity() == null || msg.arg1 != searchSeq) {
                return;
            }
            switch (msg.what) {
                case SEARCH_RESULT:
                    // Both lists are cleared and refilled together so positions keep matching. The
                    // adapter wraps memberTextList itself, so notifyDataSetChanged is enough to
                    // redraw.
                    memberList.clear();
                    memberTextList.clear();
                    List<Member> members = (List<Member>) msg.obj;
                    for (int i = 0; i < members.size(); i++) {
                        Member member = members.get(i);
                        memberList.add(member);
                        memberTextList.add(member.getMemberName() + "/" + member.getMemberNo());
                    }
                    memberAdapter.notifyDataSetChanged();
                    // The empty label appears only after a successful search with no rows; a
                    // failure leaves the previous list and label unchanged.
                    searchEmpty.setVisibility(memberList.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case SEARCH_FAIL:
                    // msg.obj holds either the server's Msg text or a fixed local message for
                    // network or parse failures.
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before the content view is set; DialogFragment sets the
        // dialog's content after onCreateView returns, so this call is early enough.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_search, container, false);
        memberList = new ArrayList<>();
        memberTextList = new ArrayList<>();
        // Precondition: LitePal must hold at least one StoreInfo row, otherwise get(0) throws
        // IndexOutOfBoundsException. Only the first row's brandId is used.
        List<StoreInfo> storeInfoList = DataSupport.findAll(StoreInfo.class);
        brandId = storeInfoList.get(0).getBrandId();

        searchText = (EditText) v.findViewById(R.id.searchtext);
        searchBtn = (Button) v.findViewById(R.id.searchbtn);
        memberListView = (ListView) v.findViewById(R.id.memberlist);
        searchEmpty = (TextView) v.findViewById(R.id.searchempty);
        cancel = (Button) v.findViewById(R.id.searchcancel);

        memberAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, memberTextList);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes memberList directly, which works because both lists stay
                // aligned and the list view has no header rows.
                selectMember(memberList.get(position));
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is trimmed, so an empty or blank box sends an empty key, the same
                // request made on open.
                searchMember(searchText.getText().toString().trim());
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // EditText handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMember(searchText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        searchEmpty.setVisibility(View.GONE);
        //打开时列出会员
        searchMember("");
        return v;
    }

    //选中会员
    private void selectMember(Member member) {
        // When a target fragment is set, the result goes straight to its onActivityResult with the
        // target request code and RESULT_OK. Otherwise the member is posted sticky, so EventBus
        // keeps it and a subscriber that registers after the dialog closes still receives it.
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra("searchReveName", member.getMemberName());
            data.putExtra("searchReveId", member.getMemberId());
            data.putExtra("searchReveNo", member.getMemberNo());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        } else {
            EventBus.getDefault().postSticky(member);
        }
        // Dismisses in both branches, only after the member has been delivered.
        dismiss();
    }

    //搜索会员
    private void searchMember(String keyword) {
        // Incrementing first tags this request. For example, with searchSeq at 3 this request is
        // 4, and any later reply tagged 3 is dropped. This happens before the URL check, so even a
        // skipped request makes earlier pending replies stale.
        final int seq = ++searchSeq;
        HttpUrl url = HttpUrl.parse(String.format(SEARCH_MEMBER_URL, Constants.baseUrl));
        // HttpUrl.parse returns null when the formatted base URL is not a valid http or https URL;
        // the search is then skipped without any message.
        if (url == null) {
            return;
        }
        // addQueryParameter percent-encodes each value, so spaces or Chinese characters in the
        // keyword are sent encoded.
        url = url.newBuilder()
                .addQueryParameter("brandId", brandId)
                .addQueryParameter("key", keyword)
                .addQueryParameter("pageIndex", "1")
                .addQueryParameter("pageSize", PAGE_SIZE)
                .build();
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The callbacks change no views. Each builds a Message carrying seq and hands it to
        // searchHandler, which applies it on its own thread.
        okHttpUtils.getEnqueue(url.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = SEARCH_FAIL;
                msg.arg1 = seq;
                msg.obj = "网络连接失败";
                searchHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.arg1 = seq;
                try {
                    // A body that is not JSON, or that lacks IsSuccess, List, Id, NO or Name,
                    // throws JSONException and becomes the fixed member-data error. A missing
                    // MemberType becomes an empty string through optString.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getBoolean("IsSuccess")) {
                        List<Member> members = new ArrayList<>();
                        JSONArray array = json.getJSONArray("List");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            members.add(new Member(item.getString("Id"), item.getString("NO"),
                                    item.getString("Name"), item.optString("MemberType")));
                        }
                        msg.what = SEARCH_RESULT;
                        msg.obj = members;
                    } else {
                        msg.what = SEARCH_FAIL;
                        // On a failure reported by the server, its Msg text is shown, or an empty
                        // string if Msg is absent.
                        msg.obj = json.optString("Msg");
                    }
                } catch (JSONException e) {
                    msg.what = SEARCH_FAIL;
                    msg.obj = "会员数据错误";
                }
                searchHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the window 25% from the left and 15% from the top, half the screen wide and 70%
        // tall. On a 1920×1080 screen that is x=480, y=162 and a size of 960×756 pixels. This is
        // done in onStart because the dialog's window exists by then.
        BaseDialog.place(getActivity(), getDialog(), 0.25, 0.15, 0.5, 0.7);
    }
}
