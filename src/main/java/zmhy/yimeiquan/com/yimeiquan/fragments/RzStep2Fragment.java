/*
 * Collects four images (two card photos and two qualification photos) from the gallery or camera,
 * then submits them in two network steps. Tapping an image view records which of the four slots in
 * list it fills and which view shows it, then opens a source chooser. onActivityResult stores the
 * chosen file path in that slot and shows a thumbnail. Submit uploads all four files, then sends
 * the server's returned paths to a second endpoint. On success it calls okNext(2) on the listener.
 * Every UI change goes through handler, so the network callbacks only set fields and post message
 * codes.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import zmhy.yimeiquan.com.yimeiquan.BaseFragment;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.UpLoadListBean;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.OkListance;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class RzStep2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    public static final int ALBUM_REQUEST_CODE = 1;

    public static final int CROP_REQUEST = 2;

    public static final int CAMERA_REQUEST_CODE = 3;

    /**
     * Camera captures are written to this directory under the external storage root, one file per
     * capture.
     */
    public static String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath()
                    + "/AppName/camera/";
    private ImageView ivCardZ;
    private ImageView ivCardF;
    private ImageView ivQualificationZ;
    private ImageView ivQualificationF;
    /**
     * Path the camera was told to write to. It is set just before the capture starts and read back
     * in onActivityResult.
     */
    String cameraPath;
    MyLoadingView avLoadingIndicatorView;
    /**
     * Parsed response of the file upload. It is set before message 3 is posted, and message 3
     * reads its file paths.
     */
    UpLoadListBean upLoadBean;
    /**
     * Network callbacks set this before posting 10 or 11. A null value falls back to the generic
     * network-error text.
     */
    String errorMsg = null;
    /**
     * Codes handled here: 1 opens the photo-source dialog, 2 shows a thumbnail, 3 sends the second
     * request, 10 reports a failure and 11 reports success and advances. Callbacks post codes
     * instead of touching views, so all view work stays in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The negative button opens the gallery and the positive button opens the
                    // camera.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_PICK, null);
                            i.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(i, ALBUM_REQUEST_CODE);
                        }
                    });
                    builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String state = Environment
                                    .getExternalStorageState();
                            // The capture target lives on external storage, so the camera is
                            // offered only when that storage is mounted. Otherwise a toast is
                            // shown.
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                cameraPath = null;
                                // The file name is the current millisecond time plus ".png", so
                                // successive captures do not overwrite each other.
                                cameraPath = SAVED_IMAGE_DIR_PATH
                                        + System.currentTimeMillis() + ".png";
                                Intent intent = new Intent();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                File dir = new File(SAVED_IMAGE_DIR_PATH);
                                // The directory must exist before the camera app tries to write
                                // the output file into it.
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // EXTRA_OUTPUT makes the camera write the image to this file. For
                                // that reason onActivityResult checks the file rather than the
                                // returned intent.
                                Uri uri = Uri.fromFile(new File(cameraPath));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(),
                                        "请确认已经插入SD卡", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                    builder.setTitle("照片来源");
                    builder.show();
                    break;
                case 2:
                    Bundle bundle = (Bundle) msg.obj;
                    // Decodes the file at the bundled path and passes it through
                    // BitmapUtils.setScaleBitmap with factor 4. The result goes into the view
                    // chosen in onClick.
                    minImageView.setImageBitmap(BitmapUtils.setScaleBitmap(BitmapFactory.decodeFile(bundle.getString("path")), 4));
                    break;
                case 3:
                    // The uploaded paths are used by list index: 0 and 1 joined with a comma form
                    // identitycard, 2 is doctorcard and 3 is doctorzige. So the upload response
                    // must hold at least four paths, in slot order.
                    UpLoadListBean.DataBean bean = upLoadBean.getData();
                    avLoadingIndicatorView.show();
                    HashMap<String, String> kv = new HashMap<>();
                    kv.put("type", "2");
                    kv.put("identitycard", bean.getFile_path().get(0) + "," + bean.getFile_path().get(1));
                    kv.put("doctorcard", bean.getFile_path().get(2));
                    kv.put("doctorzige", bean.getFile_path().get(3));
                    HttpUtils.Post(kv, "http://api.server.example/user/handel-settlein-second", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            publicBean pBean = GsonUtils.toObj(result, publicBean.class);
                            // An error field equal to 1 counts as success, the same rule used for
                            // the upload response.
                            if (1 == pBean.getError()) {
                                errorMsg = "图片上传成功，认证已提交";
                                // The message is passed through errorMsg and the handler, so the
                                // toast and the loading view are handled in handleMessage.
                                handler.sendEmptyMessage(11);
                            } else {
                                errorMsg = pBean.getErrorMsg();
                                handler.sendEmptyMessage(10);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            errorMsg = "上传失败";
                            handler.sendEmptyMessage(10);
                        }
                    });
                    break;
                case 10:
                    // Shows the failure text, or the network-error fallback, then hides the
                    // loading view shown at submit.
                    ToastUtil.showMessage(context, errorMsg != null ? errorMsg : "网络错误");
                    avLoadingIndicatorView.hide();
                    break;
                case 11:
                    ToastUtil.showMessage(context, errorMsg != null ? errorMsg : "网络错误");
                    avLoadingIndicatorView.hide();
                    // The listener is optional. okNext(2) tells it this step has finished.
                    if (listance != null) {
                        listance.okNext(2);
                    }
                    break;
            }
        }
    };
    /**
     * Holds one local file path per slot, indexed by selectIndex. Submit requires all four to be
     * non-empty.
     */
    String[] list = new String[4];
    /**
     * Stays -1 until an image view is tapped. After that, onActivityResult writes into this slot.
     */
    private int selectIndex = -1;
    /**
     * The view that will receive the thumbnail of the next picked image.
     */
    private ImageView minImageView;

    /**
     * Supplied by the host through setListance. It may be null, so every call checks it first.
     */
    OkListance listance;


    public void setListance(OkListance listance) {
        this.listance = listance;
    }

    @Override
    public int setContextView() {
        return R.layout.activity_authentication;
    }

    @Override
    public void findViews(View rootView) {
        ivCardZ = (ImageView) rootView.findViewById(R.id.iv_card_z);
        ivCardF = (ImageView) rootView.findViewById(R.id.iv_card_f);
        ivQualificationZ = (ImageView) rootView.findViewById(R.id.iv_qualification_z);
        ivQualificationF = (ImageView) rootView.findViewById(R.id.iv_qualification_f);

        avLoadingIndicatorView = (MyLoadingView) rootView.findViewById(R.id.my_loading);
        // Starts hidden and is shown only while a submit request is running.
        avLoadingIndicatorView.hide();

        ivCardZ.setOnClickListener(this);
        ivCardF.setOnClickListener(this);
        ivQualificationZ.setOnClickListener(this);
        ivQualificationF.setOnClickListener(this);
        rootView.findViewById(R.id.bt_sumbit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each image tap records the target view and slot, then posts message 1 so the chooser
        // opens from the handler.
        switch (v.getId()) {
            case R.id.iv_card_z:
                minImageView = ivCardZ;
                selectIndex = 0;
                handler.sendEmptyMessage(1);
                break;
            case R.id.iv_card_f:
                minImageView = ivCardF;
                selectIndex = 1;
                handler.sendEmptyMessage(1);
                break;
            case R.id.iv_qualification_z:
                minImageView = ivQualificationZ;
                selectIndex = 2;
                handler.sendEmptyMessage(1);
                break;
            case R.id.iv_qualification_f:
                minImageView = ivQualificationF;
                selectIndex = 3;
                handler.sendEmptyMessage(1);
                break;
            case R.id.bt_sumbit:
                // Stops at the first empty slot and shows a toast, so nothing is uploaded unless
                // all four images are present.
                for (String q : list) {
                    if (JudgeUtils.isEmpty(q)) {
                        ToastUtil.showMessage(context, "请上传照片");
                        return;
                    }
                }
                avLoadingIndicatorView.show();
                // Uploads all four files under the repeated field name "file_img[]". On success,
                // message 3 sends the returned paths. A transport failure or a non-1 error posts
                // message 10.
                BitmapUtils.okHttpUpload("file_img[]", list, new BitmapUtils.UploadCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // Reading the body can throw IOException. That case is caught below
                            // and reported as message 10.
                            String json = response.body().string();
                            upLoadBean = GsonUtils.toObj(json, UpLoadListBean.class);
                            if (1 == upLoadBean.getError()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(10);
                            }
                        } catch (IOException e) {
                            handler.sendEmptyMessage(10);
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is detected by the file existing at cameraPath rather than by
        // resultCode. A capture that wrote no file leaves the slot unchanged.
        if (requestCode == CAMERA_REQUEST_CODE && new File(cameraPath).exists()) {
            list[selectIndex] = cameraPath;
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("path", cameraPath);
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
        // A gallery result is used only with RESULT_OK. Its content URI is turned into a file path
        // by BitmapUtils.getPath before being stored and previewed.
        if (resultCode == Activity.RESULT_OK && requestCode == ALBUM_REQUEST_CODE) {
            try {
                Uri uri = data.getData();
                String path = BitmapUtils.getPath(context, uri);
                list[selectIndex] = path;
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                msg.obj = bundle;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // If resolving the picked image fails, the error is logged and a toast is shown
                // instead of a thumbnail.
                e.printStackTrace();
                ToastUtil.showMessage(context, "图片获取失败");
            }
        }
    }

}
