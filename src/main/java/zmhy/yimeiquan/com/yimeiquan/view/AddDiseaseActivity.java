/*
 * Screen for adding a record to a patient case ("添加病程"). The user picks a type from a wheel
 * dialog, picks a date, types advice and adds photos from the album or the camera. Submitting
 * uploads the photos through BitmapUtils.okHttpUpload. Each upload or HTTP callback only sends a
 * message code to the handler, which does the UI work. After a successful upload, message 3 posts
 * the form, and message 11 closes the screen with result code 102. The handler and the submit path
 * share dataList, selectIndex, yuyue_date and the parsed upload responses.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.AddDiseaseAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.Ares;
import zmhy.yimeiquan.com.yimeiquan.bean.SelectDeseaseTypeBean;
import zmhy.yimeiquan.com.yimeiquan.bean.UpLoadBean;
import zmhy.yimeiquan.com.yimeiquan.bean.UpLoadSingleBean;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.BitmapUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyGridView;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class AddDiseaseActivity extends BaseActivity implements View.OnClickListener, AddDiseaseAdapter.RemoverListance {
    public static final int ALBUM_REQUEST_CODE = 1;
    public static final int CROP_REQUEST = 2;
    public static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Camera shots go in this folder under external storage, each named by the current time in
     * milliseconds plus ".png".
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/AppName/camera/";  //设置路径
    AddDiseaseAdapter adapter;
    MyLoadingView avLoadingIndicatorView;
    private TextView tvCaseName, tvCaseDay;
    MyGridView gvPhotos;
    /**
     * Holds photo paths as Strings, followed by the placeholder drawable id as an Integer that
     * stays last. Size 1 therefore means no photos and size 2 means one photo. After adding paths
     * a and then b, the list is [b, a, placeholder].
     */
    ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Set just before the camera starts and read back in onActivityResult to find the shot.
     */
    String cameraPath;
    private String imgPath;
    AlertDialog typeAlertDialog;
    /**
     * Type list from disease.json. Its names fill the wheel, and its type codes go into the posted
     * form as visit_reason.
     */
    SelectDeseaseTypeBean bean;
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * -1 means no type has been picked yet, and submit refuses until one is.
     */
    private int selectIndex = -1;
    /**
     * Only one of these two is filled per submit, chosen by photo count, and message 3 reads the
     * matching one.
     */
    UpLoadBean upLoadBean;
    UpLoadSingleBean upLoadSingleBean;
    /**
     * Built as year-month-day without zero padding. The picker's 0-based month is shifted by one,
     * so month index 2, day 5 gives "...-3-5".
     */
    private String yuyue_date;
    private EditText edJianYi;

    @Override
    protected int ContextView() {
        context = this;
        return R.layout.activity_add_disease;
    }

    private String caseId;

    /**
     * Wires the title bar, the rows and the photo grid. It also reads the caseId extra, which is
     * later sent as patient_id.
     */
    @Override
    public void initView() {
        super.initView();
        context = this;
        bean = Ares.getList(context, "disease.json", SelectDeseaseTypeBean.class);
        caseId = getIntent().getStringExtra("caseId");
        ((TextView) findViewById(R.id.title_title)).setText("添加病程");
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivLeft.setOnClickListener(this);
        findViewById(R.id.bt_sumbit).setOnClickListener(this);
        findViewById(R.id.rl_case_name).setOnClickListener(this);
        findViewById(R.id.rl_case_date).setOnClickListener(this);
        tvCaseName = (TextView) findViewById(R.id.tv_case_name);
        tvCaseDay = (TextView) findViewById(R.id.tv_case_date);
        edJianYi = (EditText) findViewById(R.id.ed_jianyi);
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        avLoadingIndicatorView.hide();
        gvPhotos = (MyGridView) findViewById(R.id.gv_photos);
        // The placeholder goes in first; photos are later inserted at index 0, which keeps it
        // last.
        dataList.add(R.mipmap.img_public_addimage_2);
        adapter = new AddDiseaseAdapter(context, dataList);
        // Registers this activity so the adapter's remove action reaches deleteIndex.
        adapter.setListance(this);
        gvPhotos.setAdapter(adapter);
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the last cell, the placeholder, opens the source dialog, and not while
                // sending. Taps on photos do nothing here.
                if (i == dataList.size() - 1 && avLoadingIndicatorView.getVisibility() != View.VISIBLE) {
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Message codes: 0 shows the photo source dialog, 3 posts the record after a successful
     * upload, 10 reports an upload failure, 11 reports a saved record and 12 a failed post. The
     * no-argument Handler binds to the looper of the thread that creates the activity. Callbacks
     * send codes here instead of touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, ALBUM_REQUEST_CODE);

                        }
                    });
                    builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The camera opens only when external storage is mounted; otherwise a
                            // toast asks for an SD card.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                //用于保存调用相机拍照后所生成的文件
                                cameraPath = null;
                                cameraPath = SAVED_IMAGE_DIR_PATH
                                        + System.currentTimeMillis() + ".png";
                                Intent intent = new Intent();
                                //指定开启系统相机的Action
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                //根据参数中的路径创建文件夹
                                // The camera can only write to the output path if this directory
                                // exists.
                                File out_file_path = new File(SAVED_IMAGE_DIR_PATH);
                                if (!out_file_path.exists()) {
                                    out_file_path.mkdirs();
                                }
                                //把文件地址转换成Uri格式
                                Uri uri = Uri.fromFile(new File(cameraPath));
                                //设置系统相机拍摄后的输出路径
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    });
                    builder.setTitle("图片来源");
                    builder.show();
                    break;
                // Builds the form after upload. record is added only when non-blank, and submit
                // already requires that, so it is always present. It is sent untrimmed.
                case 3:
                    avLoadingIndicatorView.show();
                    HashMap<String, String> kv = new HashMap<>();
                    kv.put("patient_id", caseId);
                    if (!JudgeUtils.isEmpty(edJianYi.getText().toString().trim())) {
                        kv.put("record", edJianYi.getText().toString());
                    }
                    kv.put("visit_reason", bean.getList().get(selectIndex).getType());
                    StringBuffer imgPath = new StringBuffer();
                    // With one photo, the single-upload response's first path is used. Otherwise
                    // all returned paths are joined with commas: the first is appended bare and
                    // later ones with a leading comma, so a and b give "a,b".
                    if (dataList.size() == 2) {
                        imgPath.append(upLoadSingleBean.getData().getFile_path().get(0));
                    } else {
                        for (String q : upLoadBean.getData().getFile_path()) {
                            if (JudgeUtils.isEmpty(imgPath.toString())) {
                                imgPath.append(q);
                            } else {
                                imgPath.append("," + q);
                            }
                        }
                    }
                    LogUtils.i(imgPath.toString());
                    kv.put("time", yuyue_date);
                    kv.put("upload_images", imgPath.toString());
                    // The server's error field equal to 1 counts as success; anything else, or a
                    // network error, goes to message 12.
                    HttpUtils.Post(kv, "http://api.app.example/patientcase/edit-case", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            publicBean bean = GsonUtils.toObj(result, publicBean.class);
                            if (bean.getError() == 1) {
                                handler.sendEmptyMessage(11);
                            } else {
                                handler.sendEmptyMessage(12);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            handler.sendEmptyMessage(12);
                        }
                    });
                    break;
                // Hiding the loading view here lets submit and the photo grid work again, so the
                // user can retry.
                case 10:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context, "图片上传失败!");
                    break;
                // Hands result code 102 and isAdd=true back to the caller before closing.
                case 11:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context, "添加成功");
                    Intent i = new Intent();
                    i.putExtra("isAdd", true);
                    setResult(102, i);
                    finish();
                    break;
                case 12:
                    avLoadingIndicatorView.hide();
                    ToastUtil.showMessage(context, "添加失败");
                    break;

            }
        }
    };

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // The dialog is built on first use only, so nameList is filled once and reopening adds
            // no duplicates. Names go in the same order as bean's list, so the wheel position is
            // also the index into that list.
            case R.id.rl_case_name:
                if (typeAlertDialog == null) {
                    typeAlertDialog = new AlertDialog.Builder(context).create();
                    for (SelectDeseaseTypeBean.ListBean q : bean.getList()) {
                        nameList.add(q.getName());
                    }
                    View contentView = View.inflate(context, R.layout.dialog_select_time, null);
                    TextView tvDialog = (TextView) contentView.findViewById(R.id.tv_dialog_title);
                    Button btSure = (Button) contentView.findViewById(R.id.bt_sure);
                    final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelview);

                    ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(this);
                    wheelView.setWheelAdapter(wheelAdapter);
                    wheelView.setSkin(WheelView.Skin.Holo);
                    wheelView.setWheelData(nameList);
                    btSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectIndex = wheelView.getCurrentPosition();
                            tvCaseName.setText(bean.getList().get(selectIndex).getName());
                            typeAlertDialog.dismiss();
                        }
                    });
                    tvDialog.setText("请选择类型");
                    typeAlertDialog.setView(contentView);
                    typeAlertDialog.show();
                } else {
                    typeAlertDialog.show();
                }
                break;
            case R.id.rl_case_date:
                // The date dialog opens on today. Time.month is 0-based, which DatePickerDialog
                // also expects.
                Time t = new Time();
                t.setToNow(); // 取得系统时间。
                int year = t.year;
                int month = t.month;
                int date = t.monthDay;
                int hour = t.hour; // 0-23
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvCaseDay.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                        yuyue_date = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);

                    }
                }, year, month, date);
                dialog.show();
                break;
            case R.id.bt_sumbit:
                // Checks run in order: type, date, advice, at least one photo. Only the first
                // failing check is reported.
                if (selectIndex == -1) {
                    ToastUtil.showMessage(context, "其选择类型!");
                } else if (yuyue_date == null) {
                    ToastUtil.showMessage(context, "请选择时间!");
                } else if (JudgeUtils.isEmpty(edJianYi.getText().toString().trim())) {
                    ToastUtil.showMessage(context, "请输入医生建议");
                } else if (dataList.size() == 1) {
                    ToastUtil.showMessage(context, "请上传图片");
                } else if (avLoadingIndicatorView.getVisibility() != View.VISIBLE) {
                    // The loading view stays up from upload to post, so a second tap sends nothing.
                    avLoadingIndicatorView.show();
                    // Exactly one photo uploads under the field file_img and parses as
                    // UpLoadSingleBean. Two or more use file_img[] and UpLoadBean.
                    if (dataList.size() == 2) {
                        BitmapUtils.okHttpUpload("file_img", dataList, new BitmapUtils.UploadCallback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // Reading the body can throw IOException, which is handled the
                                    // same way as a failed upload.
                                    String json = response.body().string();
                                    LogUtils.i(json);
                                    upLoadSingleBean = GsonUtils.toObj(json, UpLoadSingleBean.class);
                                    if (1 == upLoadSingleBean.getError()) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        handler.sendEmptyMessage(10);
                                    }
                                } catch (IOException e) {
                                    handler.sendEmptyMessage(10);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.sendEmptyMessage(10);
                            }
                        });
                    } else {
                        BitmapUtils.okHttpUpload("file_img[]", dataList, new BitmapUtils.UploadCallback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String json = response.body().string();
                                    upLoadBean = GsonUtils.toObj(json, UpLoadBean.class);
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

                            @Override
                            public void onFailure(Call call, IOException e) {
                                handler.sendEmptyMessage(10);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * For the camera, success is judged by whether the file at cameraPath exists, not by
     * resultCode. An album pick needs RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (new File(cameraPath).exists()) {
                upLoad(cameraPath);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE:
                    Uri uri = null;
                    try {
                        // The chosen URI is turned into a file path by BitmapUtils.getPath. Any
                        // exception is only printed, and no photo is added.
                        uri = data.getData();
                        String absolutePath = BitmapUtils.getPath(this, uri);
                        upLoad(absolutePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * 添加待上传的图片
     */
    private void upLoad(String path) {
        dataList.add(0, path);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteIndex(int index) {
        // The index must point at a photo. Removing the last entry would drop the placeholder and
        // break the size-based checks. Nothing is removed while sending.
        if (avLoadingIndicatorView.getVisibility() == View.VISIBLE) return;
        dataList.remove(index);
        adapter.notifyDataSetChanged();
    }

}
