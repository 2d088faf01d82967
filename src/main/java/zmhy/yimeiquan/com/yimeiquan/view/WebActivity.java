/*
 * Loads the page at the intent's url extra in a WebView and keeps links inside it. Once loading
 * ends, it puts the page title in the header and hides the loading view. For order pages (typeId 1
 * with an order_type other than 2) it wires a button that opens AppointmentApayActivity with the
 * order id. When the order status is under 4 and isPaied is 0, it also shows a tab whose delete
 * button posts that id to the server and toasts the reply's message.
 */
package zmhy.yimeiquan.com.yimeiquan.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.BaseActivity;
import zmhy.yimeiquan.com.yimeiquan.R;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.utils.GsonUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.HttpUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.LogUtils;
import zmhy.yimeiquan.com.yimeiquan.utils.ToastUtil;
import zmhy.yimeiquan.com.yimeiquan.widgets.MyLoadingView;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    WebView wv_load;
    /**
     * Read from the order extra only in the unpaid branch of initView; both buttons send whatever
     * it holds.
     */
    String orderId;
    LinearLayout llTab;
    MyLoadingView myLoadingView;

    @Override
    protected int ContextView() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean isSlideBack() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        myLoadingView = (MyLoadingView) findViewById(R.id.my_loading);
        myLoadingView.show();
        tvTitle = (TextView) findViewById(R.id.title_title);
        ImageView ivBack = (ImageView) findViewById(R.id.title_left_image);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.img_public_left_arr);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wv_load = (WebView) findViewById(R.id.wv_load);
        Button btIn = (Button) findViewById(R.id.bt_see_info);
        llTab = (LinearLayout) findViewById(R.id.ll_info);
        Button btDel = (Button) findViewById(R.id.bt_see_del);
        // The defaults make each test fail when an extra is missing: typeId -1 is not 1, and
        // isPaied -2 is not 0. Example: typeId 1, order_type 0, orderStats 3 and isPaied 0 show
        // the tab; orderStats 4 hides it.
        if (getIntent().getIntExtra("typeId", -1) == 1 && getIntent().getIntExtra("order_type", 0) != 2) {
            btIn.setOnClickListener(this);
            if (getIntent().getIntExtra("orderStats", 0) < 4 && getIntent().getIntExtra("isPaied", -2) == 0) {
                llTab.setVisibility(View.VISIBLE);
                orderId = getIntent().getStringExtra("order");
                llTab.setVisibility(View.VISIBLE);
                btDel.setOnClickListener(this);
            } else {
                llTab.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void initData() {
        super.initData();

        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = wv_load.getSettings();
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A wide viewport with overview mode fits the page to the screen width; JavaScript is on
        // for the loaded pages.
        webSettings.setJavaScriptEnabled(true);

        wv_load.requestFocusFromTouch();
        wv_load.loadUrl(url);
        // Returning true after loading the URL in the same view keeps navigation out of an
        // external browser.
        wv_load.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tvTitle.setText(view.getTitle());
                myLoadingView.hide();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_see_info:
                Intent intent = new Intent(context, AppointmentApayActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.bt_see_del:
                // The loading view covers the request, and both callbacks hide it again; success
                // shows the server's message text whatever the error code.
                myLoadingView.show();
                HashMap<String, String> kv = new HashMap<>();
                kv.put("orderid", orderId);
                HttpUtils.Post(kv, "http://api.app.example/user/del-order", new IHttpState() {
                    @Override
                    public void Success(String result) {
                        LogUtils.i(result);
                        myLoadingView.hide();
                        ToastUtil.showMessage(context, GsonUtils.toObj(result, publicBean.class).getErrorMsg());
                    }

                    @Override
                    public void Error(Throwable ex) {
                        LogUtils.i(ex.toString());
                        myLoadingView.hide();
                        ToastUtil.showMessage(context, "网络错误");
                    }
                });
                break;
        }
    }
}
