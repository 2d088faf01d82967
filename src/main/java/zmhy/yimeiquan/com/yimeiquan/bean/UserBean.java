/*
 * Maps the login and user-info answers: error and errorMsg, and a data part holding the account
 * ids, chat token, profile images, role and service contact. UserUtil.user is typed as this class.
 */
package zmhy.yimeiquan.com.yimeiquan.bean;

/**
 * The logged-in user (user/login, user/user-info). role "10" means not certified yet; user_id is the MD5 id the app posts back.
 */
public class UserBean {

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

        private String id;
        private String user_id;
        private String rong_token;
        private String username;
        private String head_img_url;
        private String background_img;
        /**
         * A String code, so checks must use equals("10"), not ==, which compares references.
         */
        private String role;
        /**
         * A JSON boolean. If the field is absent, Gson leaves it false.
         */
        private boolean commissioner;
        private String server_phone;
        private String server_name;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getRong_token() {
            return rong_token;
        }

        public String getUsername() {
            return username;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getBackground_img() {
            return background_img;
        }

        public String getRole() {
            return role;
        }

        public boolean isCommissioner() {
            return commissioner;
        }

        public String getServer_phone() {
            return server_phone;
        }

        public String getServer_name() {
            return server_name;
        }
    }
}
