/*
 * Maps one page of gift-money entries: the outcome is in error and errorMsg, and data.list holds a
 * description, amount and time for each entry, all as Strings.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A page of gift money entries (account/get-givelog-list); rows as item_account_zsmoney shows them.
 */
public class ZSMoneyBean {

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
             * A String, so a total over the page must parse each entry. A null here would make
             * that parse throw.
             */
            private String money;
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
