package zmhy.yimeiquan.com.yimeiquan.interfaces;

/**
 * Outcome of paying at the clinic (WxPayUtils.wxPay2).
 */
public interface IMyPayStatus {
    void payOk();

    void payError(String errorMsg);
}
