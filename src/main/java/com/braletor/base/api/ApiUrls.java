/*
 * Collects server response codes, user-facing error messages, network-state codes and the local
 * web server address, and builds API endpoint URLs. Each getter reads the base from AppUrls at
 * call time and appends relative path segments, so a changed base takes effect on the next call.
 * The segments have no leading slash, so the base must end with one. For example, a base "B/"
 * gives "B/mini_game/login" for the login URL.
 */
package com.braletor.base.api;

import com.braletor.base.manager.AppUrls;

public class ApiUrls {
    /**
     * 成功
     */
    public static final int serverCodeSuccess = 1;

    public static final int serverCodeInvalid = -2;

    public static final int serverCodeError = -1;

    public static final int serverCodeUnknown = -1;

    public static final int serverCodeOk = 0;

    public static final int serverCode6 = 6;

    public static final int serverCode208 = 208;

    public static final int serverCode308 = 308;

    public static final int serverCode408 = 408;

    public static final int serverCode508 = 508;

    public static final int serverCode608 = 608;

    public static final int serverCode708 = 708;

    public static final int serverCode1010 = 1010;

    public static final int serverCode1114 = 1114;

    public static final int serverCode1117 = 1117;

    public static final int serverCode1118 = 1118;

    public static final int serverCode1702 = 1702;

    public static final int serverCode1102 = 1102;

    public static final int serverCode1119 = 1119;

    public static final int serverCode1120 = 1120;

    public static final int serverCode10007 = 10007;

    public static final int serverCode10009 = 10009;

    /**
     * 网络请求失败
     */
    public static final String msgNetworkError = "请求失败，请检查网络连接状态";
    /**
     * 返回数据格式不正确
     */
    public static final String msgInvalidResponseFormat = "服务器返回数据格式不正确";

    /**
     * 手机有wifi连接
     */
    public static final int NETWORK_STATE_WIFI = 1;
    /**
     * 手机有2G/3G网络连接
     */
    public static final int NETWORK_STATE_3G = 2;
    private static ApiUrls instance;
    /**
     * Also used to build localWebUrl, so changing the port changes that URL.
     */
    public static final int localServerPort = 60109;
    public static final String apiBaseUrl = "http://api.example";
    /**
     * Built once at class load from the loopback host and localServerPort.
     */
    public static final String localWebUrl = "http://127.0.0.1:"
            + localServerPort + "/web-mobile/index.html";
    /**
     * Appended directly to the base without the mini_game/ prefix used by the login, config,
     * version and receive paths.
     */
    private String settlementReceivePath = "card/settlement_receive";// 结算领奖

    private String miniGamePath = "mini_game/";

    private String loginPath = "login";//小游戏登录
    private String configPath = "get_config";//获取游戏配置
    private String versionComparePath = "version_compare";//版本比对
    private String receivePath = "receive";//小游戏领奖接口
    private String receiveDoublePath = "receive_double";//小游戏双倍领奖接口
    private String versionLogPath = "statistics_log/version_log";//版本统计接口

    /**
     * The check and creation sit inside the class lock, so concurrent first calls produce a single
     * instance.
     */
    public static ApiUrls getInstance() {
        synchronized (ApiUrls.class) {
            if (instance == null) {
                instance = new ApiUrls();
            }
        }
        return instance;
    }

    /**
     * Example: base "B/" gives "B/card/settlement_receive".
     */
    public String getSettlementReceiveUrl() {
        return AppUrls.getInstance().getApiUrl() + settlementReceivePath;
    }

    /**
     * Adds the mini_game/ segment between the base and the endpoint name, as do the next four
     * getters.
     */
    public String getLoginUrl() {
        return AppUrls.getInstance().getApiUrl() + miniGamePath + loginPath;
    }

    public String getConfigUrl() {
        return AppUrls.getInstance().getApiUrl() + miniGamePath + configPath;
    }

    public String getVersionCompareUrl() {
        return AppUrls.getInstance().getApiUrl() + miniGamePath + versionComparePath;
    }

    public String getReceiveUrl() {
        return AppUrls.getInstance().getApiUrl() + miniGamePath + receivePath;
    }

    public String getReceiveDoubleUrl() {
        return AppUrls.getInstance().getApiUrl() + miniGamePath + receiveDoublePath;
    }

    /**
     * Like settlement, this URL skips the mini_game/ prefix.
     */
    public String getVersionLogUrl() {
        return AppUrls.getInstance().getApiUrl() + versionLogPath;
    }
}
