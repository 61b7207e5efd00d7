/*
 * Checks that AppConfigApi parses the config the test game server returns: the server is started,
 * the config fetched, the result code and three nested fields compared, and the server stopped in
 * finally so a failed assertion does not leave it running.
 */
package com.braletor.pick.start.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.braletor.TestApp;
import com.braletor.pick.start.bean.AppConfigBean;
import com.kk.securityhttp.model.HttpResult;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigApiTest {

    @Test
    public void fetchAppConfigGivesTheServersConfig() throws Exception {
        GameServer server = TestApp.startServer();
        try {
            // toBlocking().single() waits for the one emission and throws if none or several
            // arrive.
            HttpResult<AppConfigBean> result = AppConfigApi.fetchAppConfig().toBlocking().single();
            assertEquals(1, result.getCode());
            AppConfigBean config = result.getData();
            assertEquals("video", config.getAd_config().getIncentive_video_code());
            assertEquals(asList("2", "4"), config.getAd_strategy_config().getInsert_ad().getNext_level());
            assertEquals(asList("1", "3", "5"), config.getRed_packet_level());
        } finally {
            server.stop();
        }
    }
}
