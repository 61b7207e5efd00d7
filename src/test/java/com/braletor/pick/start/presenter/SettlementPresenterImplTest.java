/*
 * Drives SettlementPresenterImpl against the test game server and records each view callback as a
 * string in calls, so a test can wait for the nth callback and compare its text. Claims need a
 * logged-in user: logIn sends the user-info request with the device's default params and polls
 * UserManager until it reports a login.
 */
package com.braletor.pick.start.presenter;

import static com.braletor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braletor.TestApp;
import com.braletor.base.common.callback.RequestCallback;
import com.braletor.base.common.http.ParamsUtils;
import com.braletor.pick.settlement.bean.SettlementRewardBean;
import com.braletor.pick.start.api.UserInfoApi;
import com.braletor.pick.start.contract.SettlementContract;
import com.braletor.pick.user.session.UserManager;
import com.kk.securityhttp.net.config.HttpConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettlementPresenterImplTest {
    private GameServer server;
    /**
     * Each entry is "single <code> <money>", "double <code> <money>" or "<error code> <message>",
     * in the order the callbacks arrive.
     */
    private final List<String> calls = new ArrayList<>();
    private final SettlementPresenterImpl presenter = new SettlementPresenterImpl();

    /** Logs this device in through the app's login request. */
    public static void logIn() throws InterruptedException {
        HttpConfig.setDefaultParams(ParamsUtils.getDefaultParams());
        UserInfoApi.fetchUserInfo(new RequestCallback() {
            public void onSuccess(Object data) { }
            public void onFailure(int code, String msg) { }
        });
        // The request callback is left empty; login is detected through UserManager's state
        // instead, polled by idleUntil.
        idleUntil(() -> UserManager.getInstance().isLoggedIn());
    }

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
        presenter.setView(new SettlementContract.SettlementView() {
            public void onRewardClaimed(SettlementRewardBean r) { calls.add("single " + r.getReward_code() + " " + r.getMoney()); }
            public void onDoubleRewardClaimed(SettlementRewardBean r) { calls.add("double " + r.getReward_code() + " " + r.getMoney()); }
            public void onRewardError(int code, String msg) { calls.add(code + " " + msg); }
            public void complete() { }
            public void showErrorView() { }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits until at least count callbacks have arrived and returns the count-th, counting from 1,
     * so await(2) returns calls.get(1).
     */
    private String await(int count) throws InterruptedException {
        idleUntil(() -> calls.size() >= count);
        return calls.get(count - 1);
    }

    @Test
    public void doubleClaimPaysTwiceTheSingleClaim() throws Exception {
        logIn();
        presenter.claimReward("level-3");
        String single = await(1);
        // The money must have exactly two decimals, e.g. "single level-3 0.35", so it parses into
        // a BigDecimal of scale 2.
        assertTrue(single, single.matches("single level-3 \\d+\\.\\d\\d"));
        BigDecimal money = new BigDecimal(single.substring("single level-3 ".length()));
        presenter.claimDoubleReward("level-3");
        // BigDecimal keeps the scale when multiplying, so 0.35 doubles to 0.70 and the expected
        // text carries two decimals too.
        assertEquals("double level-3 " + money.multiply(BigDecimal.valueOf(2)), await(2));
    }

    @Test
    public void aClaimWhileOneIsPendingGetsNoCallback() throws Exception {
        logIn();
        presenter.claimReward("a");
        // Both follow-up claims are made before the first one answers; only the first may produce
        // a callback.
        presenter.claimDoubleReward("a");
        presenter.claimReward("b");
        assertEquals("single a", await(1).substring(0, 8));
        // The sleep and the looper idle give any late callback time to arrive before the count is
        // checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());
    }

    @Test
    public void errorsReachOnRewardError() throws Exception {
        presenter.claimReward("a");
        // No logIn here, so the claim gets code -2; after the server stops, the next claim gets
        // -1.
        assertEquals("-2 请先登录", await(1));
        server.stop();
        presenter.claimDoubleReward("a");
        assertEquals("-1 获取失败，请稍后重试~", await(2));
    }
}
