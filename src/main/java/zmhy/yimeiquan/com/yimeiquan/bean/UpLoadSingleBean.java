package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Answer of user/upload-img for one file ("file_img"): file_path holds its one path.
 */
public class UpLoadSingleBean {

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
