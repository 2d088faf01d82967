/*
 * Holds the parsed answer of the patient list request: error and errorMsg report the outcome, and
 * data.list carries one ListBean per patient. There are only getters, so the values come from JSON
 * parsing, such as GsonUtils.toObj, and the app cannot change them afterwards.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of patients (patient/patient). A row travels to PatientInfoActivity as the "data" extra.
 */
public class PatientBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable so a whole row can be put into an Intent extra. Each field is a String or
         * an int, so it serializes without further work.
         */
        public static class ListBean implements Serializable {

            private String id;
            private String username;
            private String head_img_url;
            private String sex;
            private int age;
            private String telphone;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getHead_img_url() {
                return head_img_url;
            }

            public String getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
