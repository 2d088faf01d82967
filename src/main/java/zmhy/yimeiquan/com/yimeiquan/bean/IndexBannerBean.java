/*
 * Reply wrapper whose data list holds one image address per banner; nothing else is read for each
 * ad.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * Home banner ads (index/ads).
 */
public class IndexBannerBean {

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

            /**
             * Image address as sent; the spelling advertis_img follows the reply key.
             */
            private String advertis_img;

            public String getAdvertis_img() {
                return advertis_img;
            }
        }
    }
}
