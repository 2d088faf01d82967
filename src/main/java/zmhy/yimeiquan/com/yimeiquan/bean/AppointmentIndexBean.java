/*
 * Only getters are defined, so the values come from reading the reply. The nested slot type is
 * also the element type of BespokeBean's list, so slots from both replies have one shape and can
 * be handled by the same code.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * What booking starts with (bespeak/index): clinics, the day's time slots and the surgery types.
 */
public class AppointmentIndexBean {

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

        /**
         * The field names mirror the reply's keys, and bespeak_data and surgicallist keep their
         * snake case, so keep the fields as they are when renaming getters.
         */
        private List<OrganizationListBean> organizationList;
        private List<BespeakDataBean> bespeak_data;
        private List<SurgicallistBean> surgicallist;

        public List<OrganizationListBean> getOrganizationList() {
            return organizationList;
        }

        public List<BespeakDataBean> getBespeak_data() {
            return bespeak_data;
        }

        public List<SurgicallistBean> getSurgicallist() {
            return surgicallist;
        }

        public static class OrganizationListBean {

            private String id;
            private String shop_name;
            private String address;
            private String phone;

            public String getId() {
                return id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getAddress() {
                return address;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class BespeakDataBean {

            private String name;
            /**
             * Price stays a string, so it is shown as sent and must be parsed before any
             * arithmetic.
             */
            private String price;
            /**
             * 1 marks a taken slot, as BespokeBean notes; this is an int flag, not a boolean.
             */
            private int disable;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getDisable() {
                return disable;
            }
        }

        public static class SurgicallistBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
