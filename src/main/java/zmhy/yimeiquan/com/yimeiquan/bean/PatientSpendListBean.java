/*
 * Maps the answer of the spending request: error and errorMsg give the outcome, and data.list
 * holds one ListBean per consumption record, with its project, amount, shop, order number and
 * time. Unlike the patient beans, nothing here is Serializable, so these rows cannot be passed
 * whole in an Intent extra.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A patient's spending (patient/consume).
 */
public class PatientSpendListBean {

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

            private String project_name;
            /**
             * A String, not a number, so totals over several rows must parse each amount before
             * adding.
             */
            private String bespoke_amount;
            private String shop_name;
            private String order_sn;
            private String consume_time;

            public String getProject_name() {
                return project_name;
            }

            public String getBespoke_amount() {
                return bespoke_amount;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getConsume_time() {
                return consume_time;
            }
        }
    }
}
