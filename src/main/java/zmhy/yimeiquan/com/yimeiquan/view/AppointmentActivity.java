/*
 * Drives a booking form: on load it posts the user's role to a server and fills the organization,
 * surgical-type and time-slot lists from the reply. The user then picks an organization, a type, a
 * date and a start/end slot pair through dialogs. Network callbacks store their results or error
 * text in fields and post a code to the handler, which updates the screen: 1 index loaded, 2
 * error, 3 booking accepted, 5 fetch slots for a new date, 6 slots loaded. Tapping next checks the
 * slot pair and four selection flags, asks the server whether the slots are free, posts the
 * booking, and on success opens AppointmentTwiceActivity with the chosen values. The indexs array
 * is shared by the slot grid adapter and the click handlers and holds the two chosen positions in
 * timeList.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.adapters.AppointmentAdapter;
import zmhy.yimeiquan.com.yimeiquan.bean.AppointmentIndexBean;
import zmhy.yimeiquan.com.yimeiquan.bean.BespeakBean;
import zmhy.yimeiquan.com.yimeiquan.bean.BespokeBean;
import zmhy.yimeiquan.com.yimeiquan.bean.IsenableBean;
import zmhy.yimeiquan.com.yimeiquan.bean.ParamBean;
import zmhy.yimeiquan.com.yimeiquan.bean.PatientInfoBean;
import zmhy.yimeiquan.com.yimeiquan.bean.ZhengXingBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.utils.UserUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

/**
 * 预约页面
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Patient record received under the "data" extra; stays null when absent, and case 3 forwards
     * it only when set.
     */
    PatientInfoBean.DataBean patientInfoBean = null;
    MyLoadingView avLoadingIndicatorView;
    /**
     * Parsed index reply, written by the network callback before code 1 is posted and read by the
     * handler.
     */
    AppointmentIndexBean appointmentIndexBean;
    /**
     * Organization choices; row i of the organization dialog is entry i here, because nameList is
     * built from this list in order.
     */
    ArrayList<AppointmentIndexBean.DataBean.OrganizationListBean> hoapitaList = new ArrayList<>();
    /**
     * Slots shown in the time grid. Case 6 clears and refills this same list object, so the
     * adapter, which was given this list, sees the new rows after notifyDataSetChanged.
     */
    ArrayList<AppointmentIndexBean.DataBean.BespeakDataBean> timeList = new ArrayList<>();
    /**
     * Surgical types; row i of the type dialog maps to entry i here, as with the organization
     * list.
     */
    ArrayList<AppointmentIndexBean.DataBean.SurgicallistBean> surigicList = new ArrayList<>();

    /**
     * The four flags gate the next button; each is set true when its choice is made, by a dialog
     * click, the date picker or the first organization after loading.
     */
    private boolean hoapitaIsSelect = false;
    private boolean timeIsSelect = false;
    private boolean surigicIsSelect = false;
    private boolean dateIsSelect = false;
    Button btNext;
    private TextView tvHoapitaAddress;
    private LinearLayout llData;
    private RelativeLayout rlNotData;
    private TextView tvNoData;

    private TextView tvHoapitaName;
    private TextView tvHoapitaPhone;
    /**
     * Set from the first organization when the index loads, or from the one picked later; sent in
     * both booking requests and forwarded to the next screen.
     */
    private String organization_id;
    private String surgical_id;
    /**
     * jiShiFee and headImage are filled from the booking reply just before code 3 is posted, and
     * are forwarded as the "jishi" and "haedImage" extras.
     */
    private String jiShiFee;
    private String headImage;
    private TextView tvOperation;
    /**
     * Every screen update triggered by a network reply runs here, keyed by msg.what; the codes are
     * posted by the callbacks below and by the date picker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Appends the index lists and preselects the first organization, so
                // hoapitaIsSelect can be true without the dialog ever opening; with an empty list
                // no organization is chosen.
                case 1://成功
                    hoapitaList.addAll(appointmentIndexBean.getData().getOrganizationList());
                    timeList.addAll(appointmentIndexBean.getData().getBespeak_data());
                    surigicList.addAll(appointmentIndexBean.getData().getSurgicallist());
                    if (!hoapitaList.isEmpty()) {
                        tvHoapitaAddress.setText(hoapitaList.get(0).getAddress());
                        organization_id = hoapitaList.get(0).getId();
                        tvHoapitaName.setText(hoapitaList.get(0).getShop_name());
                        tvHoapitaPhone.setText("电话:" + hoapitaList.get(0).getPhone());
                        hoapitaIsSelect = true;
                    }
                    avLoadingIndicatorView.hide();

                    break;
                case 2://出错
                    avLoadingIndicatorView.hide();
                    // Shows the stored server message or exception text, falling back to a generic
                    // network-error text when errMsg is null.
                    ToastUtil.showMessage(context, errMsg == null ? "网络错误" : errMsg);
                    break;
                case 3:
                    avLoadingIndicatorView.hide();
                    // Reached only after the booking request succeeds. That needs both slot
                    // positions, so the time dialog and timeAdapter already exist when getCont is
                    // read.
                    Intent intent = new Intent(context, AppointmentTwiceActivity.class);
                    if (patientInfoBean != null) {
                        intent.putExtra("data", patientInfoBean);
                    }
                    intent.putExtra("timeCount", timeAdapter.getCont());
                    // isShow is true only when the chosen operation label is exactly "注射美容".
                    intent.putExtra("isShow", tvOperation.getText().toString().trim().equals("注射美容"));
                    intent.putExtra("surgical_id", surgical_id);
                    intent.putExtra("organization_id", organization_id);
                    intent.putExtra("jishi", jiShiFee);
                    intent.putExtra("haedImage", headImage);
                    // The start view holds the combined "begin~end" text written by the time
                    // dialog's confirm button.
                    intent.putExtra("titmeAre", tvStartTime.getText().toString().trim());
                    intent.putExtra("hoapitaName", tvHoapitaName.getText().toString().trim());
                    // param is the JSON payload built for the booking request, so the next screen
                    // gets exactly what was sent.
                    intent.putExtra("json", param);
                    startActivity(intent);
                    break;
                // Fetches the slots for the date just picked; yuyue_date was set by the date
                // picker before it posted this code.
                case 5:
                    avLoadingIndicatorView.show();
                    HashMap<String, String> kv = new HashMap<>();
                    kv.put("choose_date", yuyue_date);
                    HttpUtils.Post(kv, "http://api.clinic.example/bespeak/bespoke-times", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            BespokeBean bean = GsonUtils.toObj(result, BespokeBean.class);
                            msg.obj = bean;
                            // Clearing rangeSelected matches the reset of indexs in case 6, so the
                            // next grid tap fills the start slot instead of taking the restart
                            // branch.
                            rangeSelected = false;
                            // Across this class an error value of 1 marks a successful reply; any
                            // other value routes the server message to case 2.
                            if (1 == bean.getError())
                                handler.sendMessage(msg);
                            else {
                                errMsg = bean.getErrorMsg();
                                handler.sendEmptyMessage(2);
                            }

                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            errMsg = ex.toString();
                            handler.sendEmptyMessage(2);
                        }
                    });
                    break;
                case 6:
                    avLoadingIndicatorView.hide();
                    BespokeBean bespeakBean = (BespokeBean) msg.obj;
                    timeList.clear();
                    timeList.addAll(bespeakBean.getData().getBespeak_data());
                    // If the dialog was never built, indexs still holds -1 in both places, because
                    // only the grid inside the dialog changes it, and timeAdapter is null, so the
                    // reset is skipped.
                    if (timeAlertDialog != null) {
                        // Old positions index into the replaced list, so both positions, the
                        // begin/end names and the label are cleared, forcing a new slot pair for
                        // the new date.
                        indexs[0] = -1;
                        indexs[1] = -1;
                        yuyue_begin_date = "";
                        yuyue_end_date = "";
                        tvStartTime.setText("请选择时间");
                        timeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private TextView tvDay;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private int seledeTime;
    String param;

    @Override
    protected int ContextView() {
        return R.layout.activity_appointment;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        if (getIntent().hasExtra("data")) {
            patientInfoBean = (PatientInfoBean.DataBean) getIntent().getSerializableExtra("data");
        }
        avLoadingIndicatorView = (MyLoadingView) findViewById(R.id.my_loading);
        avLoadingIndicatorView.show();
        TextView tvTitle = (TextView) findViewById(R.id.title_title);
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        tvHoapitaAddress = (TextView) findViewById(R.id.tv_hoapita_address);
        tvHoapitaName = (TextView) findViewById(R.id.tv_hoapita_name);
        tvHoapitaPhone = (TextView) findViewById(R.id.tv_hoapita_phone);

        tvOperation = (TextView) findViewById(R.id.tv_operation);
        tvStartTime = (TextView) findViewById(R.id.tv_time_start);
        tvEndTime = (TextView) findViewById(R.id.tv_time_end);
        tvDay = (TextView) findViewById(R.id.tv_day_time);
        LinearLayout llTimeDay = (LinearLayout) findViewById(R.id.ll_select_day);
        btNext = (Button) findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);
        llTimeDay.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        rlNotData = (RelativeLayout) findViewById(R.id.rl_nodata);
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        tvTitle.setText("预约");
        ivLeft.setImageResource(R.mipmap.img_public_left_arr);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        LinearLayout llSelectHoapi = (LinearLayout) findViewById(R.id.ll_select_hospital);
        llSelectHoapi.setOnClickListener(this);
        LinearLayout llSelectType = (LinearLayout) findViewById(R.id.ll_select_type);
        llSelectType.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        if (UserUtil.user.getData().getRole().equals("10")) {
            rlNotData.setVisibility(View.VISIBLE);
            avLoadingIndicatorView.hide();
            tvNoData.setText("您还没有认证!!");
        } else {
            llData.setVisibility(View.VISIBLE);
            HashMap<String, String> kv = new HashMap<>();
            avLoadingIndicatorView.show();
            kv.put("role", UserUtil.user.getData().getRole());
            HttpUtils.Post(kv, "http://api.clinic.example/bespeak/index", new IHttpState() {
                @Override
                public void Success(String result) {
                    LogUtils.i(result);
                    // The reply is parsed before the error check, so a parse result is always
                    // stored in appointmentIndexBean before code 1 or 2 is posted.
                    appointmentIndexBean = GsonUtils.toObj(result, AppointmentIndexBean.class);
                    if (1 == appointmentIndexBean.getError())
                        handler.sendEmptyMessage(1);
                    else {
                        errMsg = appointmentIndexBean.getErrorMsg();
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void Error(Throwable ex) {
                    LogUtils.i(ex.toString());
                    errMsg = ex.toString();
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    /**
     * Shared between the callbacks and case 2; it holds either the server's errorMsg or the
     * exception's text from the last failure.
     */
    String errMsg;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Checked before the flags, so a missing start or end slot gives the time-range
                // message rather than the generic one below.
                for (int q : indexs)
                    if (q == -1) {
                        ToastUtil.showMessage(context, "请选择时间段");
                        return;
                    }


                // All four selections must be made; hoapitaIsSelect may already be true from the
                // preselected first organization.
                if (surigicIsSelect && timeIsSelect && hoapitaIsSelect && dateIsSelect) {
                    avLoadingIndicatorView.show();
                    HashMap<String, String> kv = new HashMap<>();
                    kv.put("organization_id", organization_id);
                    kv.put("surgical_id", surgical_id);
                    kv.put("yuyue_date", yuyue_date);
                    kv.put("yuyue_begin_date", yuyue_begin_date);
                    kv.put("yuyue_end_date", yuyue_end_date);
                    // Two-step submit: this request checks that the chosen slots are free, and
                    // only on success is the booking itself posted.
                    HttpUtils.Post(kv, "http://api.clinic.example/bespeak/isenable-times", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            LogUtils.i(result);
                            final IsenableBean bean = GsonUtils.toObj(result, IsenableBean.class);
                            if (1 == bean.getError()) {
                                HashMap<String, String> data = new HashMap<String, String>();
                                data.put("role", UserUtil.user.getData().getRole());
                                // ParamBean bundles the five chosen values; the JSON is kept in
                                // param so case 3 can forward the same string.
                                param = GsonUtils.toJson(new ParamBean(organization_id, surgical_id, yuyue_date, yuyue_begin_date, yuyue_end_date));
                                data.put("param", param);
                                HttpUtils.Post(data, "http://api.clinic.example/bespeak/bespeak", new IHttpState() {
                                    @Override
                                    public void Success(String result) {
                                        LogUtils.i(result);
                                        // The reply type depends on the operation label: the two
                                        // labels tested here parse BespeakBean, any other label
                                        // parses ZhengXingBean; each branch then stores the fee
                                        // and head image and posts code 3.
                                        if (tvOperation.getText().equals("皮肤美容")) {
                                            BespeakBean bean1 = GsonUtils.toObj(result, BespeakBean.class);
                                            if (1 == bean1.getError()) {
                                                jiShiFee = bean1.getData().getJishi_fee();
                                                headImage = bean1.getData().getOrg_info().getHead_img();
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                errMsg = bean1.getErrorMsg();
                                                handler.sendEmptyMessage(2);
                                            }
                                        } else if (tvOperation.getText().equals("注射美容")) {
                                            BespeakBean bean1 = GsonUtils.toObj(result, BespeakBean.class);
                                            if (1 == bean1.getError()) {
                                                jiShiFee = bean1.getData().getJishi_fee();
                                                headImage = bean1.getData().getOrg_info().getHead_img();
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                errMsg = bean1.getErrorMsg();
                                                handler.sendEmptyMessage(2);
                                            }
                                        } else {
                                            ZhengXingBean bean1 = GsonUtils.toObj(result, ZhengXingBean.class);
                                            if (1 == bean1.getError()) {
                                                jiShiFee = bean1.getData().getJishi_fee();
                                                headImage = bean1.getData().getOrg_info().getHead_img();
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                errMsg = bean1.getErrorMsg();
                                                handler.sendEmptyMessage(2);
                                            }
                                        }

                                    }

                                    @Override
                                    public void Error(Throwable ex) {
                                        LogUtils.i(ex.toString());
                                        errMsg = ex.toString();
                                        handler.sendEmptyMessage(2);
                                    }
                                });


                            } else {
                                errMsg = bean.getErrorMsg();
                                handler.sendEmptyMessage(2);
                            }


                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            errMsg = ex.toString();
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else {
                    ToastUtil.showMessage(context, "全部都要填");
                }
                break;
            case R.id.ll_select_day:
                // The current year, month and day become the picker's initial date; Time.month is
                // zero-based, as DatePickerDialog expects.
                Time t = new Time();
                t.setToNow();
                int year = t.year;
                final int month = t.month;
                int date = t.monthDay;
                int hour = t.hour;
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added: a picked month index of 2 and
                        // day 5 give a month part of 3 and text ending "-3-5", with no zero
                        // padding.
                        tvDay.setText(String.format("%d-%d-%d", year, (monthOfYear + 1), dayOfMonth));
                        yuyue_date = String.format("%d-%d-%d", year, (monthOfYear + 1), dayOfMonth);
                        // Posts code 5 to load the slots for this date; the handler reads
                        // yuyue_date, which is set on the line above.
                        handler.sendEmptyMessage(5);
                        dateIsSelect = true;
                    }
                }, year, month, date).show();
                break;
            case R.id.ll_select_hospital:
                // nameList is shared by the organization and type pickers, so it is cleared and
                // refilled each time either dialog opens.
                nameList.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AlertDialog alertDialog = builder.create();
                final ListView lvHooapital = new ListView(context);
                for (AppointmentIndexBean.DataBean.OrganizationListBean q : hoapitaList) {
                    nameList.add(q.getShop_name());
                }
                lvHooapital.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, nameList));
                lvHooapital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i maps straight into hoapitaList, because nameList was filled
                        // from it in the same order.
                        tvHoapitaAddress.setText(hoapitaList.get(i).getAddress());
                        organization_id = hoapitaList.get(i).getId();
                        tvHoapitaName.setText(hoapitaList.get(i).getShop_name());
                        tvHoapitaPhone.setText("电话:" + hoapitaList.get(i).getPhone());
                        hoapitaIsSelect = true;
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setView(lvHooapital);
                alertDialog.show();
                break;
            case R.id.ll_select_type:
                nameList.clear();
                AlertDialog.Builder tyBuider = new AlertDialog.Builder(context);
                final AlertDialog tyAlertDialog = tyBuider.create();
                ListView lvType = new ListView(context);
                for (AppointmentIndexBean.DataBean.SurgicallistBean q : surigicList) {
                    nameList.add(q.getName());
                }
                lvType.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, nameList));
                lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Reads the label from nameList, which still holds the type names while
                        // this dialog is open; the id comes from the same position in surigicList.
                        tvOperation.setText(nameList.get(i));
                        surigicIsSelect = true;
                        surgical_id = surigicList.get(i).getId();
                        tyAlertDialog.dismiss();
                    }
                });
                tyAlertDialog.setView(lvType);
                tyAlertDialog.show();

                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_time_end:
                // The start and end views open the same dialog; typeId is not read inside
                // showTimeDialog.
                showTimeDialog(R.id.tv_time_end);
                break;
            case R.id.tv_time_start:
                showTimeDialog(R.id.tv_time_start);
                break;
        }
    }

    /**
     * Names shown by whichever list dialog is open; its content is rebuilt each time a picker
     * opens.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> showTimeList = new ArrayList<>();

    /**
     * timeAdapter and timeAlertDialog stay null until the first showTimeDialog call, then are
     * reused; case 6 tests the dialog for null before touching the adapter.
     */
    AppointmentAdapter timeAdapter;
    AlertDialog timeAlertDialog;

    /***
     * 显示时间段
     */
    private void showTimeDialog(final int typeId) {
        if (timeAlertDialog == null) {
            AlertDialog.Builder timeBuilder = new AlertDialog.Builder(context);
            timeAlertDialog = timeBuilder.create();
            View view = View.inflate(context, R.layout.dialog_appoinntment_select_time, null);
            GridView gvTime = (GridView) view.findViewById(R.id.gv_time);
            Button btSure = (Button) view.findViewById(R.id.bt_sure);
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirms only when both positions are set: it stores the two slot names and
                    // writes "begin~end" to the start view. The dialog is dismissed either way.
                    boolean isOk = true;
                    for (int i : indexs) {
                        if (i == -1)
                            isOk = false;
                    }
                    if (isOk) {
                        timeIsSelect = true;
                        yuyue_begin_date = timeList.get(indexs[0]).getName();
                        yuyue_end_date = timeList.get(indexs[1]).getName();
                        tvStartTime.setText(yuyue_begin_date + "~" + yuyue_end_date);
                    }
                    timeAlertDialog.dismiss();
                }
            });
            // The adapter receives the same timeList and indexs objects, so changes made here and
            // in case 6 appear after notifyDataSetChanged.
            timeAdapter = new AppointmentAdapter(context, timeList, indexs);
            gvTime.setAdapter(timeAdapter);
            gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A slot whose disable value is 1 cannot be chosen; the tap only shows a
                    // message.
                    if (timeList.get(position).getDisable() == 1) {
                        ToastUtil.showMessage(context, "该时间段不可选");
                    } else {
                        // 已选满起止两段时，再点击则重新从起点开始选
                        if (rangeSelected) {
                            // When rangeSelected is true but a position is -1, the tap does
                            // nothing. Trace: taps on A then B give {A,B} with rangeSelected true,
                            // a tap on C gives {C,-1}, and a tap on D gives {C,D}. The end may be
                            // placed before the start.
                            if (indexs[0] == -1 || indexs[1] == -1) {

                            } else {
                                indexs[0] = position;
                                indexs[1] = -1;
                                rangeSelected = false;
                            }
                        } else {
                            if (indexs[0] == -1) {
                                indexs[0] = position;
                            } else if (indexs[1] == -1) {
                                indexs[1] = position;
                                rangeSelected = true;
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        // The count set here on the adapter is the value case 3 later reads with
                        // getCont and forwards as timeCount.
                        timeAdapter.setCont(0);

                    }
                }
            });
            timeAlertDialog.setView(view);
            timeAlertDialog.show();
        } else
            timeAlertDialog.show();
    }

    /**
     * yuyue_date is the picked day in year-month-day form; the begin and end strings are the names
     * of the two chosen slots and are cleared when the date changes.
     */
    private String yuyue_date, yuyue_begin_date, yuyue_end_date;
    /**
     * True once a grid tap has filled the end position; it decides whether the next tap restarts
     * the pair.
     */
    private boolean rangeSelected = false;
    /**
     * Start and end positions in timeList, with -1 meaning unset; the next button and the confirm
     * button both require neither to be -1.
     */
    private int[] indexs = {-1, -1};
}
