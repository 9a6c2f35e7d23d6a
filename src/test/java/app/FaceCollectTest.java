/*
 * Tests the face-collection dialog opened from the main screen's sign tab. openDialog logs in,
 * taps the collect button and writes a 64×64 PNG to the cache directory. It then registers Gallery
 * under the "media" authority so that picked content URIs resolve to that file, and registers an
 * output stream for the URI Gallery's insert returns. Each test must call openDialog first, since
 * it sets main. The tests then supply a member, through SearchDialog or by a direct result, and a
 * photo from the gallery or the camera, and check the toast and the FaceImgUrl the backend keeps
 * for each member.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInBackend;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import dialog.HeadCollectDialog;

import formal.fragment.SignFragment;
import formal.twocodedemo.FormalMainActivity;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Face collection from the sign tab of the main screen. */
public class FaceCollectTest extends AppTest {
    /**
     * Set by openDialog; the other helpers and the tests read the screen and its fragment manager
     * through it.
     */
    private FormalMainActivity main;

    /** The host's media store: one photo, whose file path is in the DATA column; takes in new ones. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; openDialog sets it before
         * registering the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection: every query returns one row holding path
         * under DATA.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Every insert gets the same URI ending in "8", which matches the output stream registered
         * in openDialog.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "8"); }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Logs in as zhangsan, opens the sign tab and taps 人脸采集. */
    private View openDialog() throws Exception {
        main = mainScreen("zhangsan", "123456");
        main.findViewById(R.id.btn_sign).performClick();
        // The collect button lives in SignFragment's view, so the fragments are searched for it
        // after the sign tab is tapped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignFragment) {
                f.getView().findViewById(R.id.headcollect).performClick();
            }
        }
        // Idling the main looper runs the pending fragment transaction, so HeadCollectDialog
        // exists before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(main.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"), new ByteArrayOutputStream());
        // Returns the dialog's view; all later taps go through it.
        return main.getSupportFragmentManager().findFragmentByTag("HeadCollectDialog").getView();
    }

    /**
     * Linear search of the backend's members by Id. It returns null if none matches.
     */
    private static JSONObject member(String id) throws Exception {
        JSONArray members = StandInBackend.data().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("Id").equals(id)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void memberAndGalleryPhotoAreUploadedAsTheMembersFace() throws Exception {
        View dialog = openDialog();

        // The member: SearchDialog lists the brand's members; 王丽 is picked.
        dialog.findViewById(R.id.selectperson).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = main.getSupportFragmentManager().findFragmentByTag("SearchDialog")
                .getView().findViewById(R.id.memberlist);
        // SearchDialog loads its list asynchronously, so the scan starts only once the adapter
        // holds items.
        waitFor(() -> list.getAdapter().getCount() > 0);
        int pos = 0;
        // Items are compared as "name/number" strings, the same form the dialog then shows.
        while (!list.getAdapter().getItem(pos).equals("王丽/HY0001")) {
            pos++;
        }
        list.performItemClick(null, pos, pos);
        // SearchDialog answers with the request code HeadCollectDialog handles.
        assertEquals("王丽/HY0001", ((TextView) dialog.findViewById(R.id.storeperson)).getText().toString());

        // The photo: 从相册选择, the gallery hands back a picture.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.addimageli).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI has the "media" authority, so the screen's read of it reaches Gallery
        // and the PNG file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.showimage).getVisibility());
        // Once a photo is chosen the preview replaces the add button.
        assertEquals(View.GONE, dialog.findViewById(R.id.addimageli).getVisibility());

        // Upload, then the backend records the face for 王丽.
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> "人脸采集成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload and the member's update finish asynchronously, so the test waits for a
        // non-empty FaceImgUrl after the toast.
        waitFor(() -> !member("1001").getString("FaceImgUrl").isEmpty());
        // The stored URL is the app's base URL followed by a face image name that starts with the
        // member's id.
        assertTrue(member("1001").getString("FaceImgUrl").startsWith(Constants.baseUrl + "images/face_1001_"));
    }

    @Test
    public void cameraPhotoIsShownAndWithoutAMemberNothingIsUploaded() throws Exception {
        View dialog = openDialog();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.findViewById(R.id.addimageli).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent shoot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera app hands back only its thumbnail.
        shadowOf(main).receiveResult(shoot, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.showimage).getVisibility());

        dialog.findViewById(R.id.submit).performClick();
        // The member check happens on the screen, so the toast is already shown without waiting.
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        // The pause leaves time for any request to land before every member's FaceImgUrl is
        // checked as still empty.
        Thread.sleep(300);
        for (int i = 0; i < StandInBackend.data().getJSONArray("members").length(); i++) {
            assertEquals("", StandInBackend.data().getJSONArray("members").getJSONObject(i).getString("FaceImgUrl"));
        }
    }

    /** SearchDialog's answer when 王丽 is picked. */
    private void pickMember() {
        // Delivers the result straight to HeadCollectDialog with request code 2, bypassing
        // SearchDialog, under the extras searchReveId and searchReveName.
        main.getSupportFragmentManager().findFragmentByTag("HeadCollectDialog").onActivityResult(2,
                Activity.RESULT_OK, new Intent().putExtra("searchReveId", "1001").putExtra("searchReveName", "王丽"));
    }

    @Test
    public void withAMemberButNoPhotoNothingIsUploaded() throws Exception {
        View dialog = openDialog();
        pickMember();
        dialog.findViewById(R.id.submit).performClick();
        // A member without a photo is stopped on the screen with a prompt.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheDialogBeforeTheUploadReplyStillShowsItsResult() throws Exception {
        View dialog = openDialog();
        pickMember();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.addimageli).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // 提交, then 关闭 before the upload's reply arrives.
        dialog.findViewById(R.id.submit).performClick();
        dialog.findViewById(R.id.close).performClick();
        // Running the pending transactions completes the dismissal before the wait, so the toast
        // must come from a closed dialog.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "人脸采集成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
