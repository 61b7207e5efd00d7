package com.braletor.base.common.bean;

/**
 * The channel a build was made for: the sharing user and the site.
 */
public class AppConfigInfo {
    private String user_id;
    private String site_id;

    public AppConfigInfo(String user_id, String site_id) {
        this.user_id = user_id;
        this.site_id = site_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSite_id() {
        return site_id;
    }
}
