package com.braletor.base.manager;

import com.braletor.base.api.ApiUrls;

/**
 * 接口地址与本地网页地址
 */
public class AppUrls {

    private static AppUrls instance = null;

    /**
     * Built lazily under the class lock. Every caller shares one instance.
     */
    public static AppUrls getInstance() {
        synchronized (AppUrls.class) {
            if (instance == null) {
                instance = new AppUrls();
            }
            return instance;
        }
    }

    /**
     * The API address can be set with the system property "api.url"; the page address is fixed.
     */
    public String getApiUrl() {
        return System.getProperty("api.url", "http://api-host.example/api/");
    }

    public String getWebUrl() {
        // Loopback address, so the page must be served from the device itself.
        return ApiUrls.localWebUrl;
    }

}
