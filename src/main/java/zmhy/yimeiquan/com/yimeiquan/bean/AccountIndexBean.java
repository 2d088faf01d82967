/*
 * Holds an account summary as an error code and message wrapping a DataBean payload. DataBean
 * carries deduction totals, a gift amount, a card count and a nested SurplusInfoBean with balance
 * and frozen amount. Everything is plain getters and setters with no checks, so callers must
 * handle a null data object themselves.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

public class AccountIndexBean {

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
     * The amount fields are boxed Double and can be null. Unboxing a null into a double, as in
     * double t = getTotal_deductionmoney(), throws NullPointerException.
     */
    public static class DataBean {

        private SurplusInfoBean surplus_info;
        /**
         * Field names are kept as they stand. A name-matching JSON mapper such as Gson fills each
         * field from the key of the same name, so renaming one, even totay_deductionmoney, leaves
         * it null.
         */
        private Double totay_deductionmoney;
        private Double total_deductionmoney;
        private Double user_give_money;
        private Double user_card_num;

        public SurplusInfoBean getSurplus_info() {
            return surplus_info;
        }

        public void setSurplus_info(SurplusInfoBean surplus_info) {
            this.surplus_info = surplus_info;
        }

        public Double getTotay_deductionmoney() {
            return totay_deductionmoney;
        }

        public void setTotay_deductionmoney(Double totay_deductionmoney) {
            this.totay_deductionmoney = totay_deductionmoney;
        }

        public Double getTotal_deductionmoney() {
            return total_deductionmoney;
        }

        public void setTotal_deductionmoney(Double total_deductionmoney) {
            this.total_deductionmoney = total_deductionmoney;
        }

        public Double getUser_give_money() {
            return user_give_money;
        }

        public void setUser_give_money(Double user_give_money) {
            this.user_give_money = user_give_money;
        }

        public Double getUser_card_num() {
            return user_card_num;
        }

        public void setUser_card_num(Double user_card_num) {
            this.user_card_num = user_card_num;
        }

        /**
         * Unlike the fields above, these are primitives, so an unset value reads as 0.
         * freeze_money is an int and holds whole numbers only.
         */
        public static class SurplusInfoBean {

            private double account_balance;
            private int freeze_money;

            public double getAccount_balance() {
                return account_balance;
            }

            public void setAccount_balance(double account_balance) {
                this.account_balance = account_balance;
            }

            public int getFreeze_money() {
                return freeze_money;
            }

            public void setFreeze_money(int freeze_money) {
                this.freeze_money = freeze_money;
            }
        }
    }
}
