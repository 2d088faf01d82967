package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Record types read from assets/disease.json: type is the code sent as visit_reason.
 */
public class SelectDeseaseTypeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
