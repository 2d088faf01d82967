/*
 * Wraps the reply's error fields and one list whose element type comes from AppointmentIndexBean,
 * so slots from either request can be handled by the same code.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Time slots of the chosen day (bespeak/bespoke-times). disable 1 means taken.
 */
public class BespokeBean {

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

        private List<AppointmentIndexBean.DataBean.BespeakDataBean> bespeak_data;

        public List<AppointmentIndexBean.DataBean.BespeakDataBean> getBespeak_data() {
            return bespeak_data;
        }
    }
}
