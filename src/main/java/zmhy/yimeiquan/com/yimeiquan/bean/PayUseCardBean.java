/*
 * Maps the answer of the usable-voucher request: the outcome is in error and errorMsg, and
 * data.list has one ListBean per voucher. Every voucher field, amounts included, is read as a
 * String, so comparing one against an order total needs an explicit parse.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Vouchers usable on an order (bespeak/order-user-card).
 */
public class PayUseCardBean {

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
            private String name;
            private String daoqi_time;
            /**
             * attain and money are Strings. A caller comparing them as numbers must parse both,
             * because String comparison puts "100" before "20".
             */
            private String attain;
            private String money;
            private String org_fanwei;
            private String rang_name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDaoqi_time() {
                return daoqi_time;
            }

            public String getAttain() {
                return attain;
            }

            public String getMoney() {
                return money;
            }

            public String getOrg_fanwei() {
                return org_fanwei;
            }

            public String getRang_name() {
                return rang_name;
            }
        }
    }
}
