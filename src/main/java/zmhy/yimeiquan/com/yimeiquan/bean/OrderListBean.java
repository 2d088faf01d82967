/*
 * Reply wrapper with an error code, a message and a data list of orders. status and is_paied are
 * ints while amounts and dates are strings, so codes are compared as numbers and amounts are shown
 * as sent.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A page of orders (user/order-list). status 1..5 and is_paied 0..3 are codes.
 */
public class OrderListBean {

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

            private String id;
            private String order_sn;
            private String add_time;
            private String project_name;
            /**
             * Status code 1..5. This class defines no names for the codes, so readers must compare
             * the numbers.
             */
            private int status;
            private String amount;
            /**
             * Payment code 0..3, kept apart from status, so each row has two codes to read.
             */
            private int is_paied;
            private String yuyue_date;

            public String getId() {
                return id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getProject_name() {
                return project_name;
            }

            public int getStatus() {
                return status;
            }

            public String getAmount() {
                return amount;
            }

            public int getIs_paied() {
                return is_paied;
            }

            public String getYuyue_date() {
                return yuyue_date;
            }
        }
    }
}
