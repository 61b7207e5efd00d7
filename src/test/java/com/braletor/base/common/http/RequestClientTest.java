/*
 * Tests RequestClient against a local GameServer that TestApp starts on a free port before each
 * test and that is stopped after it. Logins are answered with a UserInfo, and the user id shows
 * which device parameter the server received. Every failure case has to end as a single null
 * value, not as an error on the stream.
 */
package com.braletor.base.common.http;

import static com.braletor.TestApp.app;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braletor.TestApp;
import com.braletor.base.api.ApiUrls;
import com.braletor.pick.user.bean.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.model.HttpResult;
import com.kk.securityhttp.net.config.HttpConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    /**
     * The type that answers are parsed into: an HttpResult holding a UserInfo.
     */
    private static final Type LOGIN = new TypeToken<HttpResult<UserInfo>>() { }.getType();
    private GameServer server;
    private RequestClient client;
    private String login;

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
        client = RequestClient.getInstance(app());
        login = ApiUrls.getInstance().getLoginUrl();
        // The default "imeil" parameter that each request should send unless the call gives its
        // own.
        HttpConfig.setDefaultParams(singletonMap("imeil", "device-a"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Object single(Observable<?> request) {
        // Blocks until the request has produced exactly one value.
        return request.toBlocking().single();
    }

    private static String userId(Observable<?> request) {
        return ((HttpResult<UserInfo>) single(request)).getData().getUserid();
    }

    @Test
    public void defaultParamsGoWithEveryRequestAndTheGivenParamsWin() {
        // With no own parameters the default device-a is sent, and the server answers with user
        // 100001; giving device-b overrides it, and the answer is user 100002.
        assertEquals("100001", userId(client.request(login, LOGIN, null, false, false, false)));
        assertEquals("100002", userId(client.request(login, LOGIN, singletonMap("imeil", "device-b"), false, false, false)));
        // The headers variant still sends the default parameter.
        assertEquals("100001", userId(client.requestWithHeaders(login, LOGIN, null, singletonMap("X-Trace", "1"), false, false, true)));
    }

    @Test
    public void failedRequestGivesNullNotAnError() {
        // Four failures that all have to give null: an unknown path, an answer that does not fit
        // the type asked for, an address that is not a url, and a server that has stopped.
        assertNull(single(client.request(login.replace("login", "nowhere"), LOGIN, null, false, false, false)));
        assertNull(single(client.request(login, String.class, null, false, false, false)));
        assertNull(single(client.request("no url", LOGIN, null, false, false, false)));
        server.stop();
        assertNull(single(client.request(login, LOGIN, null, false, true, false)));
    }
}
