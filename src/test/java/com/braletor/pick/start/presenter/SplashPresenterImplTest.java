/*
 * Runs SplashPresenterImpl's onCreate against the test game server with chosen device params and
 * reports which view callback fires, "success" or "failed". One test checks the user id and token
 * kept after a successful login; the other checks that empty params, and then a stopped server,
 * both end in onLoadFailed and leave no user logged in.
 */
package com.braletor.pick.start.presenter;

import static com.braletor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braletor.TestApp;
import com.braletor.base.common.http.ParamsUtils;
import com.braletor.pick.start.contract.SplashContract;
import com.braletor.pick.user.session.UserManager;
import com.kk.securityhttp.net.config.HttpConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterImplTest {
    private GameServer server;
    private String result;

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String login(Map<String, String> deviceParams) throws InterruptedException {
        HttpConfig.setDefaultParams(deviceParams);
        // Reset before each run so idleUntil waits for this run's callback rather than seeing the
        // previous one.
        result = null;
        SplashPresenterImpl presenter = new SplashPresenterImpl();
        presenter.setView(new SplashContract.SplashView() {
            public void onLoadFailed() { result = "failed"; }
            public void onLoadSuccess() { result = "success"; }
            public void onDestroy() { }
        });
        presenter.onCreate();
        idleUntil(() -> result != null);
        return result;
    }

    @Test
    public void loginKeepsTheUserTheServerMadeForThisDevice() throws Exception {
        Map<String, String> params = ParamsUtils.getDefaultParams();
        assertEquals("success", login(params));
        UserManager user = UserManager.getInstance();
        assertEquals("100001", user.getUserId());
        // The expected token is the library call applied to the imeil param joined to the user id
        // with a colon, e.g. "<imeil>:100001".
        assertEquals(com.kk.securityhttp.c.a.c.md5(params.get("imeil") + ":100001"), user.getLoginToken());
    }

    @Test
    public void loginWithoutDeviceParamsOrServerFails() throws Exception {
        assertEquals("failed", login(Collections.emptyMap()));
        server.stop();
        assertEquals("failed", login(ParamsUtils.getDefaultParams()));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
