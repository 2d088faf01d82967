/*
 * Maps a prepay answer. WxPayUtils.prepay copies each data field into a PayReq before sending it
 * to the WeChat app. All values stay Strings, which is the form PayReq takes them in.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat prepay order (account/wx-recharge, bespeak/wx-pay): the fields PayReq takes.
 */
public class WXPayBean {

    private int error;
    private String errorMsg;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot be a field name, so the field is called packageX
         * and SerializedName binds it to the JSON key package.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
