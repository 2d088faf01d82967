package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Answer of user/upload-img for the certification photos: the stored paths in order.
 */
public class UpLoadListBean {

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

        private List<String> file_path;

        public List<String> getFile_path() {
            return file_path;
        }
    }
}
