package zmhy.yimeiquan.com.yimeiquan.utils;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import zmhy.yimeiquan.com.yimeiquan.MyApplication;
import zmhy.yimeiquan.com.yimeiquan.bean.WXPayBean;
import zmhy.yimeiquan.com.yimeiquan.bean.publicBean;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IHttpState;
import zmhy.yimeiquan.com.yimeiquan.interfaces.IMyPayStatus;

/**
 * Payments: the server makes a WeChat prepay order and the WeChat app is asked to pay it
 * (recharge or a booking), or the server records a booking as paid at the clinic.
 */
public class WxPayUtils {

    /** Recharges the account with money through WeChat. */
    public void wxPay(String money) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("money", money);
        prepay(kv, "http://api.app.example/account/wx-recharge");
    }

    /** Pays the rest of a booking (sum, after useMoney of the balance) through WeChat. */
    public void wxPayOrder(String sum, String orderId, String useMoney) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("order_id", orderId);
        kv.put("pay_sum", sum);
        kv.put("use_money", useMoney);
        prepay(kv, "http://api.app.example/bespeak/wx-pay");
    }

    /** Pays a booking at the clinic: the server marks it paid. */
    public void wxPay2(String sum, int payType, String orderId, String useMoney, final IMyPayStatus status) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("order_id", orderId);
        kv.put("pay_sum", sum);
        kv.put("pay_type", payType + "");
        kv.put("use_money", useMoney);
        HttpUtils.Post(kv, "http://api.app.example/bespeak/pay-offline", new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                publicBean bean = GsonUtils.toObj(result, publicBean.class);
                if (bean.getError() == 1) {
                    status.payOk();
                } else {
                    status.payError(bean.getErrorMsg());
                }
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                status.payError("网络错误");
            }
        });
    }

    private void prepay(HashMap<String, String> kv, String url) {
        HttpUtils.Post(kv, url, new IHttpState() {
            @Override
            public void Success(String result) {
                LogUtils.i(result);
                WXPayBean bean = GsonUtils.toObj(result, WXPayBean.class);
                if (bean.getError() != 1) {
                    ToastUtil.showMessage(MyApplication.getInstance(), bean.getErrorMsg());
                    return;
                }
                WXPayBean.DataBean data = bean.getData();
                PayReq req = new PayReq();
                req.appId = data.getAppid();
                req.partnerId = data.getPartnerid();
                req.prepayId = data.getPrepayid();
                req.packageValue = data.getPackageX();
                req.nonceStr = data.getNoncestr();
                req.timeStamp = data.getTimestamp();
                req.sign = data.getSign();
                MyApplication.mWxApi.sendReq(req);
            }

            @Override
            public void Error(Throwable ex) {
                LogUtils.i(ex.toString());
                ToastUtil.showMessage(MyApplication.getInstance(), "网络错误");
            }
        });
    }
}
