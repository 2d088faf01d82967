/*
 * Maps the supplies request into a two-level tree: data.list holds categories, and each category
 * holds its supplies as children. Besides the getters there is one setter, so a screen can record
 * on each supply how many are picked and read the count back from the same object.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Supplies to add to a booking (bespeak/supplies-list): categories with their supplies. selectNum is the count chosen on screen.
 */
public class SupplieListBean {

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
                private String supplie_name;
                private String price;
                private int stock;
                private String icon;
                /**
                 * Gson leaves an int field that is missing from the JSON at 0, so each supply
                 * starts unselected until setSelectNum is called.
                 */
                private int selectNum;

                public String getId() {
                    return id;
                }

                public String getSupplie_name() {
                    return supplie_name;
                }

                public String getPrice() {
                    return price;
                }

                public int getStock() {
                    return stock;
                }

                public String getIcon() {
                    return icon;
                }

                public int getSelectNum() {
                    return selectNum;
                }

                /**
                 * Stores the count without any check. Keeping it between 0 and stock is the
                 * caller's job: with stock 3, a value of 5 is still accepted here.
                 */
                public void setSelectNum(int selectNum) {
                    this.selectNum = selectNum;
                }
            }
        }
    }
}
