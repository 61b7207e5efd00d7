/*
 * Checks UserManager's persistence: a user stored through updateUserInfo is seen by a UserManager
 * built afterwards, and clearUser empties it for both new and existing instances. A second test
 * checks which device id getImei returns as an oaid, then a granted phone-state permission with a
 * device id, are added.
 */
package com.braletor.pick.user.session;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.user.bean.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void keepsReloadsAndClearsTheUser() {
        UserInfo info = new Gson().fromJson("{\"userid\":\"100001\",\"usertoken\":\"t1\",\"nickname\":\"n\",\"phone\":\"p\",\"avatar\":\"a\","
                + "\"is_register\":\"1\",\"bind_wx\":{\"wx_bind\":\"0\",\"appid\":\"wx1\",\"appsecret\":\"s1\"}}", UserInfo.class);
        // updateUserInfo also stores the bind_wx appid under its own preference key.
        UserManager.getInstance().updateUserInfo(info);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("wx1", PreferenceHelper.getInstance().getString("bind_wx_appid"));

        // Reading through a new instance checks what updateUserInfo kept in storage, not only the
        // singleton.
        UserManager reloaded = new UserManager();
        assertTrue(reloaded.isLoggedIn());
        assertEquals("n p a", reloaded.getNickname() + " " + reloaded.getPhone() + " " + reloaded.getAvatar());
        assertEquals("100001", reloaded.getUserId());
        assertEquals("t1", reloaded.getLoginToken());
        // wx_bind is "0" in the JSON, so isBindWx is false.
        assertFalse(reloaded.isBindWx());

        reloaded.clearUser();
        UserManager cleared = new UserManager();
        assertFalse(cleared.isLoggedIn());
        assertEquals("", cleared.getUserId() + cleared.getNickname() + cleared.getPhone() + cleared.getAvatar());
        // clearUser also resets the instance it was called on.
        assertFalse(reloaded.isLoggedIn());
    }

    @Test
    public void deviceIdFallsBackToOaidThenTheLibrarysId() {
        UserManager user = UserManager.getInstance();
        assertEquals(com.kk.securityhttp.a.a.gy().Z(app()), user.getImei());
        // Once set, the oaid is returned instead of the earlier value.
        user.setOaid("oaid-1");
        assertEquals("oaid-1", user.getImei());
        // With the permission granted and a device id set, that id is returned over the oaid.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000001");
        assertEquals("860000001", user.getImei());
    }
}
