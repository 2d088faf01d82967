/*
 * Same error, message and data wrapper as the other list replies, with rows of a type code, money
 * text and add time.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A page of the account log (account/get-log-list). type 1..5 is the kind of entry.
 */
public class DetailListBean {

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

            /**
             * No labels are defined here, so any text for a code comes from the code that reads
             * it.
             */
            private int type;
            private String money;
            private String add_time;

            public int getType() {
                return type;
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
