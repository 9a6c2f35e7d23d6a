/*
 * Lets the user collect a face photo for a store member and send it to the server in two steps.
 * Tapping the person row opens SearchDialog, and its result under request code 2 fills the member
 * id, name and number. Tapping the add area or the preview opens the inherited photo chooser,
 * whose result comes back as a sticky "selectPhoto" event that sets imagePath and the preview.
 * Submit hands imagePath, brandId and the member to the inherited postImage. Its sticky
 * "headCollectSuccess" event carries the uploaded image URL, which is shown and then linked to the
 * member by a second request.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.MessageEvent;
import bean.StoreInfo;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.DensityUtil;
import com.example.administrator.twocodedemo.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fragment.SearchDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import utils.OkHttpUtils;

public class HeadCollectDialog extends ImageFragment{
    private LinearLayout selectPersion;
    private TextView selectImage;
    private TextView storePerson;
    private RelativeLayout addImageLi;
    private ImageView showImage;
    private Button submit;
    /**
     * Read once in onCreateView; brandId comes from the first stored StoreInfo and is sent with
     * both the upload and the face-info update.
     */
    private List<StoreInfo> storeInfoList;
    private String brandId;

    private String reveCustomerName; //接待客户名字
    private String reveCustomerId; //接待客户id
    private String reveCustomerNo; //接待客户编号

    private String imagePath;//头像地址
    private Button close;

    /**
     * Builds the view and wires its buttons. storeInfoList.get(0) throws when no StoreInfo row is
     * stored, so at least one must exist before the dialog opens. The add area starts shown and
     * the preview hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v=inflater.inflate(R.layout.head_collect,container,false);
        selectPersion=(LinearLayout)v.findViewById(R.id.selectperson);
        storePerson=(TextView)v.findViewById(R.id.storeperson);
        selectPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog searchDialog=new SearchDialog();  //搜索对话框
                // Setting this dialog as target with request code 2 is what the case 2 branch of
                // onActivityResult below matches.
                searchDialog.setTargetFragment(HeadCollectDialog.this,2);
                searchDialog.show(getFragmentManager(),"SearchDialog");
            }
        });
        addImageLi=(RelativeLayout)v.findViewById(R.id.addimageli);
        showImage=(ImageView) v.findViewById(R.id.showimage);
        submit=(Button)v.findViewById(R.id.submit);
        storeInfoList= DataSupport.findAll(StoreInfo.class);
        brandId=storeInfoList.get(0).getBrandId();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when submit is tapped, so a member or photo chosen after the
                // view was built is used; postImage itself refuses a null member or path.
                postImage(imagePath,brandId,reveCustomerId,reveCustomerName);
            }
        });
        addImageLiHidden(false);
        addImageLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This show() is ImageFragment's photo chooser, not DialogFragment.show, which
                // takes arguments.
                HeadCollectDialog.this.show();
            }
        });
        close=(Button)v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
    /**
     * Switches between the add area and the preview so that exactly one is visible. Passing true
     * also lets a tap on the preview reopen the chooser, so the photo can be replaced.
     */
    public void addImageLiHidden(boolean isHide){
        if(isHide){
            addImageLi.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeadCollectDialog.this.show();
                }
            });
        }else{
            addImageLi.setVisibility(View.VISIBLE);
            showImage.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the window transparent and sizes it to 500 dp wide and the screen height less 64 dp
     * and 49 dp. It sets x to the screen width minus that width: if dip2px gives 1000 px for 500
     * dp on a 1920-pixel-wide screen, x is 920. The register call is guarded because onStart runs
     * on every return to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window=getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));                      //设置无边框
        WindowManager.LayoutParams windowParams = window.getAttributes();    //设置dialog位置
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowParams.x=dm.widthPixels-DensityUtil.dip2px(getContext(),500);
        windowParams.y= DensityUtil.dip2px(getContext(),0);
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(DensityUtil.dip2px(getContext(),500), dm.heightPixels-DensityUtil.dip2px(getContext(),64)-DensityUtil.dip2px(getContext(),49));
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only request code 2, from SearchDialog, is handled here. super runs first so ImageFragment
     * still handles the camera and gallery codes 4 and 5. The label shows name/number and stays
     * unchanged when no name comes back, though the id and number fields are still overwritten.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        reveCustomerName=bundle.getString("searchReveName");
                        reveCustomerId=bundle.getString("searchReveId");
                        reveCustomerNo=bundle.getString("searchReveNo");
                        if(reveCustomerName!=null){
                            storePerson.setText(reveCustomerName+"/"+reveCustomerNo);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Unregistering when stopped keeps events from reaching a hidden dialog. removeAllStickyEvents
     * then clears every sticky event on the default bus, not only this dialog's, so a photo or
     * success event already handled is not replayed on the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
    }
    /**
     * Sticky delivery hands over the last event of this type on register, so a result posted while
     * this dialog was unsubscribed still arrives on the next onStart, on the main thread as the
     * views require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectList(MessageEvent messageEvent) {
        if(messageEvent.name.equals("selectPhoto")) {
            // imagePath is kept even when the file does not exist; only the preview depends on the
            // check below.
            imagePath=messageEvent.payload;
            File file=new File(messageEvent.payload);
            if(file.exists()){        //图片存在时显示该图
                addImageLiHidden(true);
                // The full file is decoded for the preview; postImage compresses it separately for
                // upload.
                Bitmap bm = BitmapFactory.decodeFile(messageEvent.payload);
                showImage.setImageBitmap(bm);
            }
        }else if(messageEvent.name.equals("headCollectSuccess")){          //上传成功后
            // The payload here is the URL returned by the upload, which Picasso loads into the
            // preview.
            Picasso.with(getActivity())
                    .load(messageEvent.payload)
                    .into(showImage);
            // The second request links that URL to the brand and member currently held in the
            // fields.
            getHeaderData(brandId,reveCustomerId,messageEvent.payload);
        }
    }
    
    //上传成功过后将图片给对应会员id和店铺id
    public void getHeaderData(String brandId,String memberId,String image){
        // Calls UpdateMemberFaceInfo with brand, member and image URL as query parameters.
        // String.format inserts each value as given, so a null memberId becomes the text null in
        // the URL.
        OkHttpUtils okHttpUtils=new OkHttpUtils(20);
        String url=String.format("%s/api/PCClient/UpdateMemberFaceInfo?BrandId=%s&MemberId=%s&FaceImgUrl=%s",Constants.baseUrl,brandId,memberId,image);
        // The callback runs on an OkHttp worker thread, so it touches no view; a failure is toasted
        // through ImageFragment's toastHandler.
        okHttpUtils.getEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is ignored; closing the response releases its connection.
                Log.d("","");
                response.close();
            }
        });
    }

}
