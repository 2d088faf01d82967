package zmhy.yimeiquan.com.yimeiquan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import zmhy.yimeiquan.com.yimeiquan.utils.data.IP;

/**
 * Images: loading server images (Glide), scaling local photos, resolving picked photos and
 * uploading them.
 */
public class BitmapUtils {

    /**
     * The upload's answer, on OkHttp's thread.
     */
    public interface UploadCallback extends Callback {
    }

    /** Server paths without a scheme are relative to IP.image_url. */
    static String imageUrl(String path) {
        return path == null || path.startsWith("http") ? path : IP.image_url + path;
    }

    public static void ShowBitmap(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(imageUrl(path)).into(imageView);
    }

    /** Shows the image cropped to a circle. */
    public static void showCirImage(final ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(imageUrl(path)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                round.setCircular(true);
                imageView.setImageDrawable(round);
            }
        });
    }

    /** The bitmap shrunk to 1/scale of its width and height. */
    public static Bitmap setScaleBitmap(Bitmap bitmap, int scale) {
        if (bitmap == null) return null;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale), Math.max(1, bitmap.getHeight() / scale), true);
    }

    /** The file path of a photo picked from the album. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            args = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
            selection = MediaStore.Images.Media._ID + "=?";
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }

    /** Uploads the String entries of the list (other entries, like the add-photo tile, are skipped). */
    public static void okHttpUpload(String name, ArrayList<Object> list, UploadCallback callback) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object o : list) {
            if (o instanceof String) paths.add((String) o);
        }
        okHttpUpload(name, paths.toArray(new String[0]), callback);
    }

    /** Posts the files as multipart parts called name to user/upload-img. */
    public static void okHttpUpload(String name, String[] paths, UploadCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : paths) {
            File file = new File(path);
            body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        if (UserUtil.MD5USERID != null) body.addFormDataPart("user_id", UserUtil.MD5USERID);
        HttpUtils.enqueue("http://api.app.example/user/upload-img", body.build(), callback);
    }
}
