/*
 * Keeps the signed-in user's profile, login token and a few flags in memory, and mirrors most of
 * them into PreferenceHelper so they survive restarts. getInstance builds one shared instance
 * lazily, and its constructor reloads the persisted values; several getters re-read the store
 * whenever their field is empty. updateUserInfo copies a server UserInfo into the fields through
 * the setters, and each of those setters writes its matching preference key, while clearUser
 * blanks the login fields and their keys. The class also assembles a device description map and
 * resolves a device identifier through a chain of fallbacks.
 */
package com.braletor.pick.user.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braletor.base.utils.PreferenceHelper;
import com.braletor.base.utils.InputUtils;
import com.braletor.pick.LsApplication;
import com.braletor.pick.user.bean.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UserManager {
    private static volatile UserManager instance;
    public static final String TAG = UserManager.class.getSimpleName();

    private String userId = "";
    private String nickname = "";
    private String phone = "";
    private String avatar = "";
    private String loginToken = "";
    private String bindWx = "";
    private String oaid;//联盟id

    /**
     * Held only in memory: nothing here persists it, so it is null after a restart until
     * setNewRedConfig runs.
     */
    private UserInfo.NewRedConfigBean newRedConfig;

    /**
     * is_register and money are memory-only because their setters write no preference, so both
     * read null after a restart until updateUserInfo runs again.
     */
    private String is_register;
    private String money;
    private String examine_agent;

    public static UserManager getInstance() {
        // The lock is taken on every call, not only the first, so two threads can never build two
        // instances.
        synchronized (UserManager.class) {
            if (instance == null)
                instance = new UserManager();
        }
        return instance;
    }

    /**
     * Reads the persisted login state at construction, so isLoggedIn reflects the stored user
     * right after the first getInstance.
     */
    public UserManager() {
        loadFromPrefs();
    }

    public void updateUserInfo(UserInfo userInfo) {
        // userId, nickname, phone, avatar and examine_agent are overwritten unconditionally, even
        // when the response leaves them null or empty.
        setUserId(userInfo.getUserid());

        setNickname(userInfo.getNickname());
        setPhone(userInfo.getPhone());
        setAvatar(userInfo.getAvatar());
        setExamine_agent(userInfo.getExamine_agent());
        // A response without a token keeps the current one, so a profile refresh that omits
        // usertoken leaves isLoggedIn unchanged.
        if (!TextUtils.isEmpty(userInfo.getUsertoken())) {
            setLoginToken(userInfo.getUsertoken());
        }
        // When bind_wx is absent, the stored binding flag is left as is; the appid and appsecret
        // are written to their bind_wx_* keys only while wx_bind is "0".
        if (userInfo.getBind_wx() != null) {
            setBindWx(userInfo.getBind_wx().getWx_bind());
            if ("0".equals(userInfo.getBind_wx().getWx_bind())) {
                PreferenceHelper.getInstance().putString("bind_wx_appsecret", userInfo.getBind_wx().getAppsecret());
                PreferenceHelper.getInstance().putString("bind_wx_appid", userInfo.getBind_wx().getAppid());
            }
        }

        // Each update with is_register "1" overwrites wz_regist_time with the current epoch
        // milliseconds, so the key records the latest such update, not the first.
        if ("1".equals(userInfo.getIs_register())) {
            PreferenceHelper.getInstance().putLong("wz_regist_time", System.currentTimeMillis());
        }
        setIs_register(userInfo.getIs_register());//注册状态
        setMoney(userInfo.getMoney());
    }

    /**
     * nickname and avatar keep their "" default when the store returns null, while userId,
     * loginToken, phone and bindWx take whatever it returns; oaid and examine_agent are loaded
     * lazily by their getters instead.
     */
    private void loadFromPrefs() {
        userId = PreferenceHelper.getInstance().getString("user_id");
        loginToken = PreferenceHelper.getInstance().getString("login_token");
        if (PreferenceHelper.getInstance().getString("nickname") != null)
            nickname = PreferenceHelper.getInstance().getString("nickname");
        if (PreferenceHelper.getInstance().getString("avatar") != null)
            avatar = PreferenceHelper.getInstance().getString("avatar");
        phone = PreferenceHelper.getInstance().getString("phone_num");
        bindWx = PreferenceHelper.getInstance().getString("bind_wx");
    }

    /**
     * Returns a new, empty map on every call; no headers are added here.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap();
        return headers;
    }

    public void onDestroy() {

    }


    /**
     * Blanks the login fields and their keys, plus bind_alipay and is_done_checkin, after which
     * isLoggedIn returns false. oaid, examine_agent, is_register, money, newRedConfig,
     * wz_regist_time and the bind_wx_appid/appsecret keys are left untouched.
     */
    public void clearUser() {
        userId = "";
        nickname = "";
        avatar = "";
        loginToken = "";
        phone = "";
        bindWx = "";
        PreferenceHelper.getInstance().putString("user_id", userId);
        PreferenceHelper.getInstance().putString("nickname", nickname);
        PreferenceHelper.getInstance().putString("avatar", avatar);
        PreferenceHelper.getInstance().putString("login_token", loginToken);
        PreferenceHelper.getInstance().putString("phone_num", phone);

        PreferenceHelper.getInstance().putString("bind_alipay", "");
        PreferenceHelper.getInstance().putString("bind_wx", "");

        PreferenceHelper.getInstance().putString("is_done_checkin", "");
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
        PreferenceHelper.getInstance().putString("oaid", oaid);
    }

    public String getOaid() {
        // Falls back to the stored value when the field is empty, then to the literal "0" when
        // both are empty, so the result is never null or ""; getImei treats "0" as no value.
        if (TextUtils.isEmpty(oaid)) {
            oaid = PreferenceHelper.getInstance().getString("oaid");
        }
        if (TextUtils.isEmpty(oaid)) {
            return "0";
        }
        return oaid;
    }

    public String getUserId() {
        // Consults the store only while the cached id is empty; once it is non-empty, the field is
        // returned as is.
        if (TextUtils.isEmpty(userId)) {
            userId = PreferenceHelper.getInstance().getString("user_id");
        }

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        PreferenceHelper.getInstance().putString("user_id", userId);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        PreferenceHelper.getInstance().putString("nickname", nickname);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        PreferenceHelper.getInstance().putString("phone_num", phone);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        PreferenceHelper.getInstance().putString("avatar", avatar);
    }

    public String getLoginToken() {
        if (TextUtils.isEmpty(loginToken))
            loginToken = PreferenceHelper.getInstance().getString("login_token");
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        PreferenceHelper.getInstance().putString("login_token", loginToken);
    }

    /**
     * Only the exact string "1" counts as bound; an empty cache is reloaded from bind_wx first, so
     * after clearUser this returns false.
     */
    public boolean isBindWx() {
        if (TextUtils.isEmpty(bindWx))
            bindWx = PreferenceHelper.getInstance().getString("bind_wx");
        return "1".equals(bindWx);
    }

    public void setBindWx(String bindWx) {
        this.bindWx = bindWx;
        PreferenceHelper.getInstance().putString("bind_wx", bindWx);
    }

    public UserInfo.NewRedConfigBean getNewRedConfig() {
        return newRedConfig;
    }

    public void setNewRedConfig(UserInfo.NewRedConfigBean newRedConfig) {
        this.newRedConfig = newRedConfig;
    }

    public String getIs_register() {
        return is_register;
    }

    public void setIs_register(String is_register) {
        this.is_register = is_register;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExamine_agent() {
        // examine_agent is not read by loadFromPrefs, so the first call after a restart fills it
        // from the store here.
        if (TextUtils.isEmpty(examine_agent)) {
            examine_agent = PreferenceHelper.getInstance().getString("examine_agent");
        }

        return examine_agent;
    }

    public void setExamine_agent(String examine_agent) {
        this.examine_agent = examine_agent;

        PreferenceHelper.getInstance().putString("examine_agent", examine_agent);
    }

    /**
     * Reads the fields directly rather than through the lazy getters, so it depends on
     * loadFromPrefs or the setters having filled them; both userId and loginToken must be
     * non-empty.
     */
    public boolean isLoggedIn() {
        return (!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(loginToken));
    }

    /**
     * Collects device properties under fixed keys. Any runtime failure while collecting them is
     * printed and the method returns without throwing, for example when getActiveNetworkInfo
     * returns null with no active network and getType then throws NullPointerException.
     */
    public void reportDeviceInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            String cpu = InputUtils.getCpuInfo();
            long totalMemory = getTotalMemory();
            int width = InputUtils.getScreenWidth();
            int height = InputUtils.getScreenHeight();
            // md5 equipment_id
            String equipment_id = InputUtils.getMD5(new StringBuilder().append(Build.BRAND).append(Build.MODEL).append(Build.VERSION.RELEASE).append(cpu).append(width).append(height).append(Build.SERIAL).toString());

            // equipment_id above is an MD5 digest of brand, model, release, CPU string, width,
            // height and serial concatenated with no separators, so a change in any of them gives
            // a new id.
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("app_id", "0");
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("product_type", Build.MODEL);
            String operatorName = telephonyManager.getSimOperatorName();
            deviceInfo.put("operator", operatorName);
            deviceInfo.put("system_version", Build.VERSION.RELEASE);
            deviceInfo.put("memory_stick", String.valueOf(totalMemory));
            deviceInfo.put("cpu", cpu);
            deviceInfo.put("px_width", String.valueOf(width));
            deviceInfo.put("px_height", String.valueOf(height));
            // The network entry is the numeric type constant from NetworkInfo.getType, written as
            // a decimal string.
            deviceInfo.put("network", String.valueOf(networkInfo.getType()));
            deviceInfo.put("serial", Build.SERIAL);
            // The imeil key carries LsApplication.mUuid, not the value getImei computes.
            deviceInfo.put("imeil", LsApplication.mUuid);
            deviceInfo.put("equipment_id", equipment_id);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first line of /proc/meminfo, which on Linux is MemTotal in kB, keeps every
     * digit on that line and multiplies by 1024 to get bytes. Example: "MemTotal: 3867104 kB"
     * gives 3867104, returned as 3959914496. Any read or parse failure, including a null first
     * line, leaves memory at 0, so the result is 0.
     */
    private long getTotalMemory() {
        long memory = 0;
        try {
            FileInputStream inputStream = new FileInputStream(new File("/proc/meminfo"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String result = reader.readLine();
            reader.close();
            StringBuffer digits = new StringBuffer();
            char[] chars = result.toCharArray();
            for (char aChar : chars) {
                if (aChar >= '0' && aChar <= '9') {
                    digits.append(aChar);
                }
            }
            memory = Long.parseLong(digits.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memory * 1024;
    }

    /**
     * Tries the platform device id first, then getOaid when that id is empty or "0", and returns
     * the com.kk.securityhttp call's result only when both are empty or "0".
     */
    public String getImei() {
        String deviceId = InputUtils.getDeviceId(LsApplication.getInstance().getApplicationContext());

        if (TextUtils.isEmpty(deviceId) || deviceId.equals("0")) {
            deviceId = getOaid();
        }
        return (TextUtils.isEmpty(deviceId) || deviceId.equals("0")) ? com.kk.securityhttp.a.a.gy().Z(LsApplication.getInstance().getApplicationContext()) : deviceId;
    }
}
