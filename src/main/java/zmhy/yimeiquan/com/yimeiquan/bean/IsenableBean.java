package zmhy.yimeiquan.com.yimeiquan.bean;

/**
 * Answer of bespeak/isenable-times: error 1 means the chosen slots are free, else errorMsg says why.
 */
public class IsenableBean {

    private int error;
    private String errorMsg;

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
