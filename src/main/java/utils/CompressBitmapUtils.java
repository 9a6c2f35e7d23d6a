/*
 * Decodes a photo at a power-of-two reduced size, then re-encodes it as JPEG at falling quality
 * until it fits the byte limit or quality reaches 10. The result is written to a new file in the
 * app cache directory, or in the JVM temp directory when no application context is available.
 * Callers get a usable path in every case: either the new file or the original path.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo for upload: at most 1280 pixels on the long side and about 200 KB as JPEG.
 */
public class CompressBitmapUtils {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * @return the path of the compressed copy, or srcPath itself when it cannot be decoded or the
     *         copy cannot be written
     */
    public static String compressImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits. For a 4000-pixel side: 4000/1=4000,
        // 4000/2=2000, 4000/4=1000 ≤ 1280, so sampleSize is 4 and the decoded image is about 1000
        // pixels long.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 10 from 90, so there are at most 8 re-encodes. Stopping at 10
        // means a large image can still end up above MAX_BYTES.
        while (baos.size() > MAX_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        File dir;
        Context context = MyApplication.getContext();
        if (context != null) {
            dir = context.getCacheDir();
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        // The millisecond timestamp gives each call a new file name; nothing here removes earlier
        // copies.
        File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
