/*
 * Checks SettlementPresenter.receiveReward against the local game server. A logged-in claim
 * replaces the reward text with the amount the server returns. A refused claim shows the server's
 * message as a toast when the screen is not in front, and as a bar once it is. Tests reach the
 * presenter through the activity's private field by reflection.
 */
package com.braletor.pick.settlement.presenter;

import static com.braletor.TestApp.app;
import static com.braletor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletor.TestApp;
import com.braletor.base.R;
import com.braletor.pick.settlement.bean.SettlementTemplateBean;
import com.braletor.pick.settlement.ui.GoldSettlementActivity;
import com.braletor.pick.start.presenter.SettlementPresenterImplTest;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettlementPresenterTest {
    private GameServer server;
    private ActivityController<GoldSettlementActivity> screen;

    @Before
    public void start() throws Exception {
        // Each test gets its own server from TestApp, and the teardown stops it.
        server = TestApp.startServer();
    }

    @After
    public void stop() {
        server.stop();
        // Destroyed, so its endless spin does not stay in the animation library's shared list.
        screen.pause().stop().destroy();
    }

    /** The reward screen, created with a first template; not yet in front. */
    private ActivityController<GoldSettlementActivity> rewardScreen() {
        // The "before" text lets the claim test detect when the server's template has replaced it.
        SettlementTemplateBean template = new SettlementTemplateBean();
        template.setText("before");
        Intent intent = new Intent(app(), GoldSettlementActivity.class).putExtra("gold_bean", template);
        // The controller is kept in the field so the teardown can destroy it.
        return screen = Robolectric.buildActivity(GoldSettlementActivity.class, intent).create();
    }

    private static SettlementPresenter presenterOf(GoldSettlementActivity activity) throws Exception {
        Field field = GoldSettlementActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return (SettlementPresenter) field.get(activity);
    }

    @Test
    public void claimShowsTheTemplateTheServerReturns() throws Exception {
        // The second test skips this step and gets a refusal.
        SettlementPresenterImplTest.logIn();
        GoldSettlementActivity activity = rewardScreen().start().resume().get();
        TextView text = activity.findViewById(R.id.tv_reward_monery);
        presenterOf(activity).receiveReward("level-3");
        idleUntil(() -> !text.getText().toString().equals("before"));
        // The text must be the fixed prefix, a decimal amount with exactly two places and the
        // currency sign, such as "恭喜获得0.30元".
        assertTrue(text.getText().toString(), text.getText().toString().matches("恭喜获得\\d+\\.\\d\\d元"));
    }

    @Test
    public void refusedClaimShowsTheServersMessageAsToastElseAsBarOnTheFrontScreen() throws Exception {
        ActivityController<GoldSettlementActivity> screen = rewardScreen();
        SettlementPresenter presenter = presenterOf(screen.get());
        // The screen is created but not started, so this refusal becomes a toast. After start and
        // resume, the same refusal shows as a bar in the decor view.
        presenter.receiveReward("a");
        idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        screen.start().resume();
        presenter.receiveReward("a");
        View decor = screen.get().getWindow().getDecorView();
        idleUntil(() -> decor.findViewWithTag("snackbar") != null);
        TextView message = (TextView) ((ViewGroup) decor.findViewWithTag("snackbar")).getChildAt(0);
        assertEquals("请先登录", message.getText().toString());
    }
}
