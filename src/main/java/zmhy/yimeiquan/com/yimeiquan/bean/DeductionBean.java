/*
 * Same wrapper shape as the other list replies. money stays a string, so its sign and decimals are
 * shown exactly as sent.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A page of deductions (account/get-deduction-list). money carries its sign, e.g. "-20.00".
 */
public class DeductionBean {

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

        public static class ListBean {

            private String info;
            /**
             * Kept as text, so "-20.00" displays directly but must be parsed before any sums.
             */
            private String money;
            /**
             * Time is a ready-to-show string, and no date parsing is done here.
             */
            private String add_time;

            public String getInfo() {
                return info;
            }

            public String getMoney() {
                return money;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
