/*
 * The same id and name shape nests three levels deep through child lists, so a province's
 * districts are reached as getList().get(p).getChild().get(c).getChild().
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Regions read from assets/region.json: provinces, their cities, their districts.
 */
public class AresBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String name;
        /**
         * Cities of this province. The X suffix only separates this type from the district type
         * ChildBean, and both are read from fields named child.
         */
        private List<ChildBeanX> child;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBeanX> getChild() {
            return child;
        }

        public static class ChildBeanX {

            private String id;
            private String name;
            private List<ChildBean> child;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public static class ChildBean {

                /**
                 * Districts are leaves and have no child list.
                 */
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
}
