/*
 * Maps one page of the withdrawal list: error and errorMsg, and data.list with the amount, time
 * and status of each withdrawal.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A page of withdrawals (account/get-tixian-list). stats 0 pending, 1 done, 2 refused.
 */
public class WithdrawListBean {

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

            private String money;
            private String add_time;
            /**
             * An int status. A value outside 0, 1 and 2 needs its own handling. A missing field is
             * read as 0, which already means pending.
             */
            private int stats;

            public String getMoney() {
                return money;
            }

            public String getAdd_time() {
                return add_time;
            }

            public int getStats() {
                return stats;
            }
        }
    }
}
