/*
 * Maps the bookable-projects request into categories (data.list), each holding child projects with
 * an id, name, price and disable flag. There are only getters, and the price stays a String as
 * parsed.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Projects to book (bespeak/surgical-project): categories with their projects. disable 0 means bookable.
 */
public class TwiceProjectListBean {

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

            private String name;
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {

                private String id;
                private String name;
                /**
                 * Prices are Strings, so summing several projects requires parsing each one first.
                 */
                private String price;
                /**
                 * Compare it with 0 rather than treating it as a flag. Gson reads it as an int,
                 * and a missing value also becomes 0, which the class comment counts as bookable.
                 */
                private int disable;

                public String getId() {
                    return id;
                }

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
        }
    }
}
