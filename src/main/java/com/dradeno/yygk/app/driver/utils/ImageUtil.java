package com.dradeno.yygk.app.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dradeno.yygk.app.driver.application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Camera and gallery pictures: where photos go, and scaled or compressed copies of them.
 */
public class ImageUtil {

    /**
     * The app's photo folder (created when missing), ending with a separator.
     */
    public static String getImagePath() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "photo");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getImageFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * A content Uri the camera app may write the photo to (FileProvider, res/xml/filepaths.xml).
     */
    public static Uri getImageFileUri(String path) {
        Context context = MyApplication.getInstance();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * The picked picture's Uri; a file Uri is turned into its media store Uri, so that the
     * DATA column can be queried.
     */
    public static Uri geturi(Context context, Intent data) {
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{uri.getPath()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                }
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * The picture decoded at a reduced size that fits about w x h.
     */
    public static Bitmap getimage(String path, float w, float h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int be = (int) Math.max(opts.outWidth / w, opts.outHeight / h);
        opts.inSampleSize = be < 1 ? 1 : be;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * As getimage, but null for a URL or a file that does not exist.
     */
    public static Bitmap getPathBitMap(String path, int w, int h) {
        if (path == null || path.startsWith("http") || !new File(path).exists()) {
            return null;
        }
        return getimage(path, w, h);
    }

    /**
     * The picture reduced to about w x h and compressed as JPEG, for upload.
     */
    public static InputStream getCmpImg2Stream(String path, float w, float h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        getimage(path, w, h).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
