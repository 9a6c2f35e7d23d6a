/*
 * Resolves an image Uri to a filesystem path by trying, in order: the path inside a file Uri, the
 * provider-specific routes for documents Uris, and the media store's data column for other content
 * Uris. A candidate path is used only if a file exists there. When no route yields an existing
 * file, the content is streamed into a new file in the activity's cache directory and that path is
 * returned, so callers may receive a copy rather than the source.
 */
package utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns an image Uri (file, media store, documents provider or any content Uri) into a file path.
 */
public class TUriParse {

    /**
     * @return a readable file path, or null when the Uri gives nothing
     */
    public static String getFilePathWithDocumentsUri(Uri uri, Activity activity) {
        // Either null input returns null without touching the cache.
        if (uri == null || activity == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Document ids take the form type:rest, and each known authority reads them differently;
        // an unknown authority leaves path null, so the copy fallback runs.
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Only the primary volume is mapped; for example, id primary:DCIM/a.jpg becomes
                // the external storage directory plus /DCIM/a.jpg, and other volumes fall through
                // to the copy.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                if (split.length > 1) {
                    Uri contentUri = null;
                    // The prefix picks the media table, and the part after the colon is the row
                    // id, passed as a bound _ID argument.
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null) {
                        path = getDataColumn(activity, contentUri, MediaStore.MediaColumns._ID + "=?",
                                new String[]{split[1]});
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A raw: id already holds the path after its four-character prefix.
                    path = docId.substring(4);
                } else {
                    try {
                        // Other download ids must be numeric; a non-numeric id throws
                        // NumberFormatException and ends in the copy fallback.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(activity, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        path = null;
                    }
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            path = getDataColumn(activity, uri, null, null);
        }
        // The existence check also rejects data-column paths that the app cannot see or that no
        // longer exist.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(activity, uri);
    }

    /**
     * Queries only the DATA column and returns the first row's value; it returns null when the
     * cursor is null or empty, lacks the column, or the query throws, and the cursor is closed on
     * every path.
     */
    private static String getDataColumn(Activity activity, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * When the provider gives no file path, the content is copied into the cache directory.
     */
    private static String copyToCache(Activity activity, Uri uri) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = activity.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            // The file name comes from the current time in milliseconds and always ends in .jpg,
            // whatever the content is.
            File out = new File(activity.getCacheDir(), "uri_" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed in finally, ignoring close failures, whether or not the copy
            // succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
