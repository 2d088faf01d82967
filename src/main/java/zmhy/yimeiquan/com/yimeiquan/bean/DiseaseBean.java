/*
 * Reply wrapper whose rows each hold a record text, a time, a type number and a list of images.
 * img is the only field with a setter, so callers can replace a row's images after the reply is
 * read.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

import java.util.List;

/**
 * A case's records (patientcase/list). patient_id is the record type 1..10.
 */
public class DiseaseBean {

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

            private String record;
            private String time;
            private int patient_id;
            /**
             * Each entry wraps a single img_path string.
             */
            private List<ImgBean> img;

            public String getRecord() {
                return record;
            }

            public String getTime() {
                return time;
            }

            public int getPatient_id() {
                return patient_id;
            }

            public List<ImgBean> getImg() {
                return img;
            }

            /**
             * Stores the given list reference without copying it, so later edits to the passed
             * list show here.
             */
            public void setImg(List<ImgBean> img) {
                this.img = img;
            }

            public static class ImgBean {

                private String img_path;

                public String getImg_path() {
                    return img_path;
                }
            }
        }
    }
}
