/*
 * Models a payment reply in which an error code and message wrap a DataBean. That DataBean joins a
 * BespeakInfoBean order record, the account balance, an OrderFeeInfoBean fee breakdown and the
 * is_paied_daofu flag. OrderFeeInfoBean in turn holds a list of OrderfavourableBean name and money
 * pairs. All classes are bare getters and setters with no validation or derived values, so any sum
 * or check is left to the caller, and nested objects and the list stay null until set.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

public class AppointmentPayBean {

    /**
     * This is a primitive, so it reads 0 until set; an unset error cannot be told apart from an
     * explicit 0.
     */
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
     * DataBean mixes primitive and object fields: account_balance and is_paied_daofu read 0 when
     * unset, while bespeak_info and order_fee_info read null. Callers should check the objects
     * first, because getOrder_fee_info().getPay_money() throws NullPointerException when
     * order_fee_info is null.
     */
    public static class DataBean {

        private BespeakInfoBean bespeak_info;
        private double account_balance;
        private OrderFeeInfoBean order_fee_info;
        /**
         * This int is separate from the is_paied flag inside BespeakInfoBean. Nothing here links
         * the two, so each must be set on its own.
         */
        private int is_paied_daofu;

        public BespeakInfoBean getBespeak_info() {
            return bespeak_info;
        }

        public void setBespeak_info(BespeakInfoBean bespeak_info) {
            this.bespeak_info = bespeak_info;
        }

        public double getAccount_balance() {
            return account_balance;
        }

        public void setAccount_balance(double account_balance) {
            this.account_balance = account_balance;
        }

        public OrderFeeInfoBean getOrder_fee_info() {
            return order_fee_info;
        }

        public void setOrder_fee_info(OrderFeeInfoBean order_fee_info) {
            this.order_fee_info = order_fee_info;
        }

        public int getIs_paied_daofu() {
            return is_paied_daofu;
        }

        public void setIs_paied_daofu(int is_paied_daofu) {
            this.is_paied_daofu = is_paied_daofu;
        }

        /**
         * Most money values here are Strings (amount, paied_money, received_amount,
         * gathering_amount), so arithmetic needs a parse first. For example,
         * Double.parseDouble("199.00") gives 199.0, while a null or non-numeric string throws.
         */
        public static class BespeakInfoBean {

            /**
             * Identifiers such as order_sn and organization_id are Strings, so leading zeros and
             * long values are kept unchanged.
             */
            private String order_sn;
            private String bespeak_start_time;
            private String bespeak_end_time;
            private String organization_id;
            private String shop_name;
            private String phone;
            private String project_name;
            private String amount;
            private String paied_money;
            /**
             * paied_time is stored as a raw int with no conversion, so it holds only values that
             * fit in 32 bits.
             */
            private int paied_time;
            /**
             * is_paied, is_gathering and is_parking_place are int flags, and no set of allowed
             * values is enforced here. status, by contrast, is a String, so comparing it needs
             * equals rather than ==.
             */
            private int is_paied;
            private String received_amount;
            private String gathering_amount;
            private int is_gathering;
            private String plate_number;
            private int is_parking_place;
            private String status;

            public int getIs_paied() {
                return is_paied;
            }

            public void setIs_paied(int is_paied) {
                this.is_paied = is_paied;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getIs_parking_place() {
                return is_parking_place;
            }

            public void setIs_parking_place(int is_parking_place) {
                this.is_parking_place = is_parking_place;
            }

            public String getPlate_number() {
                return plate_number;
            }

            public void setPlate_number(String plate_number) {
                this.plate_number = plate_number;
            }

            public int getIs_gathering() {
                return is_gathering;
            }

            public void setIs_gathering(int is_gathering) {
                this.is_gathering = is_gathering;
            }

            public String getReceived_amount() {
                return received_amount;
            }

            public void setReceived_amount(String received_amount) {
                this.received_amount = received_amount;
            }

            public String getGathering_amount() {
                return gathering_amount;
            }

            public void setGathering_amount(String gathering_amount) {
                this.gathering_amount = gathering_amount;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public String getBespeak_start_time() {
                return bespeak_start_time;
            }

            public void setBespeak_start_time(String bespeak_start_time) {
                this.bespeak_start_time = bespeak_start_time;
            }

            public String getBespeak_end_time() {
                return bespeak_end_time;
            }

            public void setBespeak_end_time(String bespeak_end_time) {
                this.bespeak_end_time = bespeak_end_time;
            }

            public String getOrganization_id() {
                return organization_id;
            }

            public void setOrganization_id(String organization_id) {
                this.organization_id = organization_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public int getPaied_time() {
                return paied_time;
            }

            public void setPaied_time(int paied_time) {
                this.paied_time = paied_time;
            }

            public String getPaied_money() {
                return paied_money;
            }

            public void setPaied_money(String paied_money) {
                this.paied_money = paied_money;
            }
        }

        /**
         * pay_money, deposit_surplus_money and use_surplus_money are boxed Double, so each can be
         * null. The same-named fields in AppointmentTwicePayBean are primitive double and read 0.0
         * when unset; enab_num here is a primitive int.
         */
        public static class OrderFeeInfoBean {

            private Double pay_money;
            private Double deposit_surplus_money;
            private Double use_surplus_money;
            private int enab_num;
            /**
             * The list may be null or empty. A loop such as for (OrderfavourableBean f :
             * getOrderfavourable()) throws NullPointerException on null, and an empty list simply
             * yields no entries.
             */
            private List<OrderfavourableBean> orderfavourable;

            public Double getPay_money() {
                return pay_money;
            }

            public void setPay_money(Double pay_money) {
                this.pay_money = pay_money;
            }

            public Double getDeposit_surplus_money() {
                return deposit_surplus_money;
            }

            public void setDeposit_surplus_money(Double deposit_surplus_money) {
                this.deposit_surplus_money = deposit_surplus_money;
            }

            public Double getUse_surplus_money() {
                return use_surplus_money;
            }

            public void setUse_surplus_money(Double use_surplus_money) {
                this.use_surplus_money = use_surplus_money;
            }

            public int getEnab_num() {
                return enab_num;
            }

            public void setEnab_num(int enab_num) {
                this.enab_num = enab_num;
            }


            /**
             * Returns the stored list itself, not a copy, so changes made through it show in this
             * bean.
             */
            public List<OrderfavourableBean> getOrderfavourable() {
                return orderfavourable;
            }

            public void setOrderfavourable(List<OrderfavourableBean> orderfavourable) {
                this.orderfavourable = orderfavourable;
            }

            /**
             * Pairs a display name with an amount. money is a boxed Double and can be null, so
             * summing entries (for example 10.0 plus 5.5 giving 15.5) needs a null check on each
             * one.
             */
            public static class OrderfavourableBean {
                private String name;
                private Double money;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public Double getMoney() {
                    return money;
                }

                public void setMoney(Double money) {
                    this.money = money;
                }
            }
        }
    }
}
