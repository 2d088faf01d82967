package zmhy.yimeiquan.com.yimeiquan;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application: keeps itself and the WeChat API registered under the app's WeChat id.
 */
public class MyApplication extends Application {
    public static final String WX_APP_ID = "wx0000000000000000";
    public static IWXAPI mWxApi;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }
}
