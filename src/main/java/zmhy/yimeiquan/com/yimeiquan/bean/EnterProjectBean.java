/*
 * Reply wrapper holding categories, each a name with its projects. Categories and projects are
 * Serializable, so a category and its children can be put into an Intent or Bundle; the outer
 * wrapper is not Serializable.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Settled projects by category (user/settle-project). price_type "1" means one price, else a range "a-b".
 */
public class EnterProjectBean {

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

        public static class ListBean implements Serializable {

            private String name;
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean implements Serializable {

                private String id;
                private String name;
                /**
                 * With price_type "1" this is one amount, such as "300". Otherwise it is a range,
                 * such as "300-800", which must be split at the dash before use.
                 */
                private String price;
                private String price_type;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getPrice_type() {
                    return price_type;
                }
            }
        }
    }
}
