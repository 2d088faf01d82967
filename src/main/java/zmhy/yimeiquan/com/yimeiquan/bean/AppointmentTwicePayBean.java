/*
 * Holds a reply in which an error code and message wrap a DataBean of fee values: pay_money,
 * deposit_surplus_money, use_surplus_money, enab_num and card_favourange_money. It is plain
 * getters and setters with no checks; error stays 0 and data stays null until set.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

public class AppointmentTwicePayBean {

    private int error;
    private String errorMsg;
    private DataBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The three money fields are primitive double, so an unset value reads 0.0 rather than null as
     * in AppointmentPayBean.OrderFeeInfoBean, and a real zero looks the same as a missing value.
     * card_favourange_money alone is a String and must be parsed before use, for example "12.5" to
     * 12.5.
     */
    public static class DataBean {

        private double pay_money;
        private double deposit_surplus_money;
        private double use_surplus_money;
        private int enab_num;
        private String card_favourange_money;

        public double getPay_money() {
            return pay_money;
        }

        public void setPay_money(double pay_money) {
            this.pay_money = pay_money;
        }

        public double getDeposit_surplus_money() {
            return deposit_surplus_money;
        }

        public void setDeposit_surplus_money(double deposit_surplus_money) {
            this.deposit_surplus_money = deposit_surplus_money;
        }

        public double getUse_surplus_money() {
            return use_surplus_money;
        }

        public void setUse_surplus_money(double use_surplus_money) {
            this.use_surplus_money = use_surplus_money;
        }

        public int getEnab_num() {
            return enab_num;
        }

        public void setEnab_num(int enab_num) {
            this.enab_num = enab_num;
        }

        public String getCard_favourange_money() {
            return card_favourange_money;
        }

        public void setCard_favourange_money(String card_favourange_money) {
            this.card_favourange_money = card_favourange_money;
        }
    }
}
