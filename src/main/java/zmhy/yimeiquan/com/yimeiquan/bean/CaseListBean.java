/*
 * Reply wrapper whose data holds one list of case rows. Only the row type is Serializable, because
 * a single row, not the whole page, is put into an Intent.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of cases (patientcase/index). A row travels to DiseaseActivity as the "data" extra.
 */
public class CaseListBean {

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
         * Serializable so a row can be passed as an extra. The outer classes need not be, because
         * static nested classes are serialized on their own.
         */
        public static class ListBean implements Serializable {

            private String id;
            private String username;
            private String head_img_url;
            /**
             * CaseAdapter shows 0 as 男 and any other value as 女.
             */
            private int sex;
            private int age;
            private String updated_time;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getHead_img_url() {
                return head_img_url;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getUpdated_time() {
                return updated_time;
            }
        }
    }
}
