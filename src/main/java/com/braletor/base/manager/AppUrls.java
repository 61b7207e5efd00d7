package com.braletor.base.manager;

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
            synchronized (AppUrls.class) {
                if (instance == null) {
                    instance = new AppUrls();
                }
            }
            return instance;
        }
    }

    /**
     * Fixed values with no per-environment switch.
     */
    public String getApiUrl() {
        return "http://api-host.example/api/";
    }

    public String getWebUrl() {
        // Loopback address, so the page must be served from the device itself.
        return "http://127.0.0.1:60109/web-mobile/index.html";
    }

}
