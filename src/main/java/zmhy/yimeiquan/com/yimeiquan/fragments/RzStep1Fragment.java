/*
 * Collects the first step of a user settlement form (name, organization, department, position,
 * intro and a province-city-district region), posts it, and tells the host through an OkListance
 * when the server accepts it. onCreateView inflates the layout, and initView binds the fields and
 * loads the region tree into bean. Tapping the region row shows a bottom popup with three linked
 * lists. A province tap fills the city list, a city tap fills the district list, and a district
 * tap records the three ids and marks the region as chosen. The next button checks the name and
 * region, posts the form, and hands the outcome to handler, which either calls okNext(1) or shows
 * errMsg as a toast.
 */
package zmhy.yimeiquan.com.yimeiquan.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.Ares;
import zmhy.yimeiquan.com.yimeiquan.bean.AresBean;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.OkListance;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.JudgeUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;

/**
 * One onClick serves both the region row and the next button, and both are registered in initView.
 */
public class RzStep1Fragment extends Fragment implements View.OnClickListener {

    private LinearLayout llAres;
    private TextView tvDistrict;
    private EditText edUserOrganization;
    private EditText edUserName;
    private EditText etEdUseradministrative;
    private EditText edUserNickName;
    private EditText edUserIntro;
    private Button btNext;

    PopupWindow popArea;
    private View contentView;
    Context context;
    LayoutInflater inflater;
    /**
     * Gates the next button, which refuses to post while this is false.
     */
    private boolean isSelect = false;
    /**
     * Both adapters are created on the first tap that needs them and then reused. They wrap
     * cityList and districtList directly, so those lists are cleared and refilled in place and
     * followed by notifyDataSetChanged.
     */
    ArrayAdapter<String> districtAdaptre;
    ArrayAdapter<String> cityAdaptre;
    /**
     * The three ids are read from bean only when a district is tapped, and they become the
     * comma-joined diqu_ids value.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    /**
     * Positions within bean's nested lists: provinceIndex into getList(), cityIndex into that
     * province's children, districtIndex into that city's children.
     */
    private int districtIndex;
    private int cityIndex;
    private int provinceIndex;
    AresBean bean;
    /**
     * Filled only once, while the popup is first built.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private ArrayList<String> districtList = new ArrayList<>();
    InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the container passed in is not used as the parent.
        contentView = View.inflate(getContext(), R.layout.activity_up_user_info, null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = getContext();
        initView(contentView);
        return contentView;
    }

    OkListance listance;

    /**
     * The handler checks for null before calling okNext, so without a listener a successful post
     * shows nothing.
     */
    public void setListance(OkListance listance) {
        this.listance = listance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the soft keyboard before the popup opens, using the clicked view's window token, and
     * only when the input method manager reports it is active.
     */
    private void hideJP(View view) {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive();
        if (active) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void initView(View v) {
        // Loaded before any click can happen, because the popup and every list tap read from bean
        // without a null check.
        bean = Ares.getList(context, "region.json", AresBean.class);
        llAres = (LinearLayout) v.findViewById(R.id.ll_ares);
        llAres.setOnClickListener(this);
        edUserName = (EditText) v.findViewById(R.id.ed_user_name);
        edUserOrganization = (EditText) v.findViewById(R.id.ed_user_organization);
        etEdUseradministrative = (EditText) v.findViewById(R.id.ed_user_administrative);
        edUserNickName = (EditText) v.findViewById(R.id.id_user_nickname);
        edUserIntro = (EditText) v.findViewById(R.id.ed_user_intro);
        btNext = (Button) v.findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);
        tvDistrict = (TextView) v.findViewById(R.id.tv_quyu);
    }

    String errMsg;
    /**
     * Message 1 means the server accepted the form. Message 2 means a failure whose text is
     * already stored in errMsg. The HTTP callbacks go through here so the toast and listener calls
     * run on this handler's looper thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (listance != null)
                        listance.okNext(1);
                    break;
                case 2:
                    ToastUtil.showMessage(context, errMsg);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ares:
                hideJP(view);
                // The popup is built only the first time. Later taps reshow the same window, so
                // the lists keep whatever they last displayed.
                if (popArea == null) {
                    View diaView = View.inflate(context, R.layout.dialog_thred_list, null);
                    ListView lvProvince = (ListView) diaView.findViewById(R.id.lv_province);
                    final ListView lvCity = (ListView) diaView.findViewById(R.id.lv_city);
                    final ListView lvDistrict = (ListView) diaView.findViewById(R.id.lv_district);
                    TextView textView = (TextView) diaView.findViewById(R.id.tv_diss);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popArea.dismiss();
                        }
                    });
                    for (AresBean.ListBean q : bean.getList()) {
                        provinceList.add(q.getName());
                    }
                    lvProvince.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, provinceList));
                    lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int father, long l) {
                            provinceIndex = father;
                            // Cleared in place rather than replaced, because cityAdaptre holds a
                            // reference to this same list.
                            cityList.clear();
                            // the districts listed belong to the old province's city
                            districtList.clear();
                            if (districtAdaptre != null) districtAdaptre.notifyDataSetChanged();
                            for (AresBean.ListBean.ChildBeanX w : bean.getList().get(father).getChild()) {
                                cityList.add(w.getName());
                            }
                            if (cityAdaptre == null) {
                                cityAdaptre = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1, cityList);
                                lvCity.setAdapter(cityAdaptre);
                            } else {
                                cityAdaptre.notifyDataSetChanged();
                            }
                        }
                    });
                    lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            districtList.clear();
                            cityIndex = i;
                            // Reads the province recorded by the last province tap. For example,
                            // province 2 and city 0 list the names from
                            // bean.getList().get(2).getChild().get(0).getChild().
                            for (AresBean.ListBean.ChildBeanX.ChildBean w : bean.getList().get(provinceIndex).getChild().get(i).getChild()) {
                                districtList.add(w.getName());
                            }
                            if (districtAdaptre == null) {
                                districtAdaptre = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1, districtList);
                                lvDistrict.setAdapter(districtAdaptre);
                            } else {
                                districtAdaptre.notifyDataSetChanged();
                            }
                        }
                    });
                    lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Only a district tap completes a selection. Tapping a province or
                            // city alone leaves isSelect and the ids unchanged.
                            districtIndex = i;
                            popArea.dismiss();
                            // The ids and the label below use the same three indexes, so the
                            // displayed region always matches the ids that will be sent.
                            provinceId = bean.getList().get(provinceIndex).getId();
                            cityId = bean.getList().get(provinceIndex).getChild().get(cityIndex).getId();
                            districtId = bean.getList().get(provinceIndex).getChild().get(cityIndex).getChild().get(districtIndex).getId();
                            // The label joins the three names with hyphens, for example a province
                            // A, city B and district C show as "A-B-C".
                            tvDistrict.setText(bean.getList().get(provinceIndex).getName() + "-" + bean.getList().get(provinceIndex).getChild().get(cityIndex).getName()
                                    + "-" + bean.getList().get(provinceIndex).getChild().get(cityIndex).getChild().get(districtIndex).getName());
                            isSelect = true;
                        }
                    });
                    // The popup spans the full width and takes the display height divided by 2.5,
                    // so a 1920-pixel-high display gives a 768-pixel popup.
                    this.popArea = new PopupWindow(diaView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2.5), true);
                    this.popArea.setOutsideTouchable(true);
                    this.popArea.setFocusable(true);
                    // A background drawable is set together with outside touchability so that
                    // touching outside the popup can dismiss it.
                    this.popArea.setBackgroundDrawable(new BitmapDrawable());
                    popArea.setContentView(diaView);
                    backgroundAlpha(0.5f);//dismiss时恢复原透明度
                    popArea.setOnDismissListener(new poponDismissListener());
                    popArea.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                } else {
                    // Dims again on every reshow, because the dismiss listener restored full
                    // opacity when the popup last closed.
                    backgroundAlpha(0.5f);
                    popArea.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.bt_next:
                // The name is checked first and the region second. The organization is never
                // checked and may be sent empty.
                if (JudgeUtils.isEmpty(edUserName.getText().toString().trim())) {
                    ToastUtil.showMessage(context, "请输入名字");
                } else if (!isSelect) {
                    ToastUtil.showMessage(context, "请选择地区");
                } else {
                    // With province id p, city id c and district id d this gives "p,c,d".
                    String diqu_ids = provinceId + "," + cityId + "," + districtId;
                    HashMap<String, String> kv = new HashMap<>();
                    LogUtils.i(diqu_ids);
                    kv.put("diqu_ids", diqu_ids);
                    kv.put("infirmary", edUserOrganization.getText().toString().trim());
                    kv.put("name", edUserName.getText().toString().trim());
                    // Blank optional fields are sent as empty strings instead of being left out of
                    // the map.
                    kv.put("department", JudgeUtils.isEmpty(etEdUseradministrative.getText().toString().trim()) ? "" : etEdUseradministrative.getText().toString().trim());
                    kv.put("position", JudgeUtils.isEmpty(edUserNickName.getText().toString().trim()) ? "" : edUserNickName.getText().toString().trim());
                    kv.put("intro", JudgeUtils.isEmpty(edUserIntro.getText().toString().trim()) ? "" : edUserIntro.getText().toString().trim());
                    HttpUtils.Post(kv, "https://api.host.example/user/handel-settlein-one", new IHttpState() {
                        @Override
                        public void Success(String result) {
                            publicBean bean = GsonUtils.toObj(result, publicBean.class);
                            // An error value of 1 is the one case treated as success here; any
                            // other value shows the server's message.
                            if (1 == bean.getError()) {
                                handler.sendEmptyMessage(1);
                            } else {
                                // errMsg is written before the message is sent, because the
                                // handler reads the field and the message itself carries no text.
                                errMsg = bean.getErrorMsg();
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void Error(Throwable ex) {
                            LogUtils.i(ex.toString());
                            // Any transport failure shows the same fixed network-error text, and
                            // the exception itself is only logged.
                            errMsg = "网络错误";
                            handler.sendEmptyMessage(2);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Changes the whole activity window's alpha: 0.5 dims it while the popup is shown, and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    //   popupWindow消失监听此方法
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
