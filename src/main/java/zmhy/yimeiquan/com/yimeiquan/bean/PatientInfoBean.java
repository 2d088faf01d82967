/*
 * Maps the answer of the single-patient request: the outcome is in error and errorMsg, and
 * data.info holds the patient's profile and consultation notes. There are only getters, so the
 * values come from JSON parsing.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.io.Serializable;

/**
 * One patient's info and notes (patient/index). data travels to AppointmentActivity as the "data" extra.
 */
public class PatientInfoBean {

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

    /**
     * Serializable so data can travel in an Intent extra. InfoBean must be Serializable as well,
     * because serializing DataBean writes its info field, and a non-serializable value there would
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean implements Serializable {

            private String username;
            private String sex;
            private int age;
            private String telphone;
            private String beizhu_name;
            private String zixun_projectids;
            /**
             * Declared as a String, so any arithmetic on it needs an explicit parse first.
             */
            private String yixiang_money;

            public String getUsername() {
                return username;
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

            public String getBeizhu_name() {
                return beizhu_name;
            }

            public String getZixun_projectids() {
                return zixun_projectids;
            }

            public String getYixiang_money() {
                return yixiang_money;
            }
        }
    }
}
