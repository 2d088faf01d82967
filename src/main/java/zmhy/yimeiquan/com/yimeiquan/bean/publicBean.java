package zmhy.yimeiquan.com.yimeiquan.bean;

/**
 * Plain answer: error 1 means success, errorMsg gives the reason.
 */
public class publicBean {

    private int error;
    private String errorMsg;

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
