/*
 * Maps the plastic-surgery booking answer: error and errorMsg, and a data part with the technician
 * fee as a String and the clinic image nested in org_info.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

/**
 * Answer of bespeak/bespeak for plastic surgery: the technician fee and the clinic's image.
 */
public class ZhengXingBean {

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

        private String jishi_fee;
        /**
         * A nested object. If org_info is missing it stays null, so getOrg_info().getHead_img()
         * needs a null check.
         */
        private OrgInfoBean org_info;

        public String getJishi_fee() {
            return jishi_fee;
        }

        public OrgInfoBean getOrg_info() {
            return org_info;
        }

        public static class OrgInfoBean {

            private String head_img;

            public String getHead_img() {
                return head_img;
            }
        }
    }
}
