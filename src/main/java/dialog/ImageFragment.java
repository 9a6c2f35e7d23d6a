/*
 * A base dialog that gets a photo and uploads it as a face image. show() opens a two-option
 * chooser; each option checks its runtime permission, sends an AndPermission request when it is
 * missing, and otherwise starts the gallery or camera activity with request code 5 or 4.
 * onActivityResult turns either result into a file path and posts it as a sticky "selectPhoto"
 * event for a subclass to receive. postImage uploads a compressed copy with the member fields, and
 * two Handlers carry the server's answer from the OkHttp thread to toasts and a sticky
 * "headCollectSuccess" event.
 */
package dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bean.MessageEvent;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import utils.BaseDialog;
import utils.CompressBitmapUtils;
import utils.MyApplication;
import utils.TUriParse;

public class ImageFragment extends DialogFragment {
    /**
     * Created anew on each show(); the result handlers dismiss it again only if it was ever
     * created.
     */
    private BaseDialog chooserDialog;
    private TextView choosePhoto;
    private TextView takePhoto;
    /**
     * Codes 4 and 5 differ from 2, which HeadCollectDialog uses for SearchDialog, since all of
     * them pass through its onActivityResult and then this one.
     */
    private static final int TAKE_PHOTO_REQUEST = 4;
    private static final int CHOOSE_PHOTO_REQUEST = 5;
    /**
     * Written by the upload callback on an OkHttp thread before message 333333 is sent, and read
     * by imageUploadHandler when it handles that message.
     */
    private String headCollectUrl;

    /**
     * Each call builds a new chooser, and either option dismisses it first. When the permission is
     * missing only the request is sent, 104 for storage and 103 for the camera, and the photo
     * action waits for a later tap that passes the check.
     */
    public void show() {
        chooserDialog = BaseDialog.showLoginDialog(getActivity(), R.layout.usericon_dialog, Gravity.CENTER);
        choosePhoto = (TextView) chooserDialog.getView(R.id.choosePhoto);
        takePhoto = (TextView) chooserDialog.getView(R.id.takePhoto);

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooserDialog.dismiss();
                //判断是否有权限
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    AndPermission.with(getActivity())
                            .requestCode(104)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .send();

                } else {
                    choosePhoto();
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooserDialog.dismiss();
                //判断是否有权限
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AndPermission.with(getActivity())
                            .requestCode(103)
                            .permission(Manifest.permission.CAMERA)
                            .send();

                } else {
                    takePhoto();
                }

            }
        });
    }

    public void choosePhoto() {
        // ACTION_PICK on the external images collection returns a content URI in the result's
        // data, which onActivityResult resolves to a path.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 设置文件类型
        startActivityForResult(intentFromGallery, CHOOSE_PHOTO_REQUEST);
    }

    private void takePhoto() {
        // With no output URI given, the camera app returns only a small thumbnail Bitmap in the
        // "data" extra, and onActivityResult saves that.
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(cameraIntent, TAKE_PHOTO_REQUEST);
    }

    /**
     * Unlike show(), this request is made through the fragment itself, so its outcome reaches
     * onRequestPermissionsResult below and the annotated 103 methods.
     */
    public void getCAMERAPremission() {
        AndPermission.with(this)
                .requestCode(103)
                .permission(Manifest.permission.CAMERA)
                .send();
    }


    @PermissionYes(103)
    private void getCAMERAYes() {

    }

    @PermissionNo(103)
    private void getCAMERANo() {

    }

    public void getPhotoPremission() {
        AndPermission.with(getActivity())
                .requestCode(104)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .send();
    }

    @PermissionYes(104)
    private void getPhotoYes() {


    }

    @PermissionNo(104)
    private void getPhotoNo() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Codes other than 4 and 5 pass through untouched. A cancelled pick or capture yields null
     * data, so nothing is posted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                if (chooserDialog != null) {
                    chooserDialog.dismiss();
                }
                if (data != null) {
                    // The "data" extra holds the thumbnail; a null bitmap ends the case with no
                    // message.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    if (bitmap != null) {
                        try {
                            Uri uri;
                            // Some camera apps return a URI; otherwise the thumbnail is inserted
                            // into MediaStore to get one. If insertImage returns null, Uri.parse
                            // throws and the catch tells the user, without posting an event.
                            if (data.getData() != null) {
                                uri = data.getData();
                            } else {
                                uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null));
                            }
                            // TUriParse turns the URI into a file path; HeadCollectDialog checks
                            // that the file exists before showing it.
                            String path = TUriParse.getFilePathWithDocumentsUri(uri, getActivity());
                            // Posting it sticky keeps the event for a subscriber that registers
                            // later, such as a subclass coming back through onStart.
                            EventBus.getDefault().postSticky(new MessageEvent("selectPhoto",path));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "照片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case CHOOSE_PHOTO_REQUEST:
                if (chooserDialog != null) {
                    chooserDialog.dismiss();
                }


                if (data!=null){
                    Uri uri=data.getData();

                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Queries the picked URI for its DATA column, and moveToFirst moves onto
                        // the result row. A null URI, a missing column or an empty cursor throws
                        // and is only printed, so no path is posted.
                        Cursor actualimagecursor = getActivity().managedQuery(uri,proj,null,null,null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        String path=actualimagecursor.getString(actual_image_column_index);
                        EventBus.getDefault().postSticky(new MessageEvent("selectPhoto",path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }
    /**
     * Both handlers are created on the thread that builds the fragment, normally the main thread.
     * OkHttp callbacks run on worker threads and pass results through them to show toasts. Code
     * 222222 carries the server's error text, or that the network failed, in obj.
     */
    protected Handler toastHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 222222:
                    Toast.makeText(MyApplication.getInstance(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shows the success toast and publishes headCollectUrl as a sticky "headCollectSuccess" event,
     * which HeadCollectDialog uses to show the image and link it to the member.
     */
    private Handler imageUploadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 333333:
                    Toast.makeText(MyApplication.getInstance(), "人脸采集成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().postSticky(new MessageEvent("headCollectSuccess",headCollectUrl));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Checks memberId before path, so with neither set only the member prompt appears. Otherwise
     * the file at path goes through CompressBitmapUtils.compressImage, and the file at the
     * returned path is sent as the img part on a new OkHttpClient. brandId, memberName and
     * memberId are sent as form fields.
     */
    public void postImage(String path,String brandId,String memberId,String memberName) {
        // Without a member or a photo nothing is uploaded.
        if(memberId==null){
            Toast.makeText(getActivity(),"请选择会员",Toast.LENGTH_SHORT).show();
        }else if(path==null){
            Toast.makeText(getActivity(),"请选择照片",Toast.LENGTH_SHORT).show();
        }else{
            OkHttpClient mOkHttpClent = new OkHttpClient();
            File file = new File(CompressBitmapUtils.compressImage(path));
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("img", "image.jpg", RequestBody.create(MediaType.parse("image/png"), file));
            builder.addFormDataPart("brandId", brandId);
            builder.addFormDataPart("memberName", memberName);
            builder.addFormDataPart("memberId", memberId);
            RequestBody requestBody = builder.build();
            // The upload host is the part of Constants.baseUrl before its first letter y, with the
            // upload path appended; if there is no y, split returns the whole base URL.
            List<String> list = Arrays.asList(Constants.baseUrl.split("y"));
            final String url = String.format("%sface.example/AR/UploadCollectFaceImage", list.get(0));
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            Call call = mOkHttpClent.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    toastHandler.sendMessage(toastHandler.obtainMessage(222222, "网络连接失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // ResultState 1 means success: ReturnValue becomes headCollectUrl and message
                    // 333333 goes to imageUploadHandler. Any other state sends the server's
                    // Message text as 222222 to toastHandler. Unparsable JSON or a missing key is
                    // only logged, so the user sees no toast.
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);  //json转对象
                        int code = json.getInt("ResultState");
                        if (code == 1) {  //上传成功
                            headCollectUrl=json.getString("ReturnValue");
                            android.os.Message msg = new android.os.Message();
                            msg.what = 333333;
                            imageUploadHandler.sendMessage(msg);

                        } else {  //失败
                            android.os.Message msg = new android.os.Message();
                            msg.what = 222222;
                            msg.obj = json.getString("Message");
                            toastHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Log.e("eee", e.toString());
                    }

                }
            });

        }
    }
}
