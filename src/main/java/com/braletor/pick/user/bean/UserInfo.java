/*
 * Holds the fields of the signed-in user as the login answer gives them, read through getters
 * only, with the WeChat binding details in a nested type.
 */
package com.braletor.pick.user.bean;

/**
 * The signed-in user, as the login answers it.
 */
public class UserInfo {
    private String userid;
    private String nickname;
    private String phone;
    private String avatar;
    private String examine_agent;
    /**
     * The token of this session; the other fields describe the user.
     */
    private String usertoken;
    /**
     * Kept as a string like every field here, even flags and amounts, so callers compare text
     * rather than numbers.
     */
    private String is_register;
    /**
     * A string as well, so any arithmetic on it needs parsing first.
     */
    private String money;
    /**
     * Nested object of the answer; null if the answer has no such object.
     */
    private BindWxBean bind_wx;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExamine_agent() {
        return examine_agent;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public String getIs_register() {
        return is_register;
    }

    public String getMoney() {
        return money;
    }

    public BindWxBean getBind_wx() {
        return bind_wx;
    }

    /**
     * Whether WeChat is bound ("1"), and the app to bind it with.
     */
    public static class BindWxBean {
        /**
         * Compared as text: "1" means bound.
         */
        private String wx_bind;
        private String appsecret;
        private String appid;

        public String getWx_bind() {
            return wx_bind;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public String getAppid() {
            return appid;
        }
    }

    public static class NewRedConfigBean {
    }
}
