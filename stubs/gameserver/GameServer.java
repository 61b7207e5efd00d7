/*
 * Stand-in for the game's server, which this machine can't reach. It serves on 127.0.0.1 the five
 * POST endpoints that the app calls, with answers made from each request: a device gets one user,
 * made on its first login; a claim pays the user an amount that follows from the reward code, twice
 * that for a double claim. Code 1 is success; a bad request gets another code with a message.
 * Start it with new GameServer(port).start() and point the app at it with the system property
 * api.url=http://127.0.0.1:PORT/api/.
 */
package gameserver;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer extends NanoHTTPD {
    private final Gson gson = new Gson();
    // Device id to user, and user id to user.
    private final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private final Map<String, User> byId = new ConcurrentHashMap<>();

    private static class User {
        String id;
        String token;
        long cents;
    }

    public GameServer(int port) {
        super("127.0.0.1", port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = new HashMap<>();
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (Exception e) {
            return answer(-2, "bad request body: " + e.getMessage(), null);
        }
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            params.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        String uri = session.getUri();
        if (session.getMethod() != Method.POST) {
            return answer(-2, "POST only", null);
        } else if (uri.endsWith("/mini_game/login")) {
            return login(params);
        } else if (uri.endsWith("/mini_game/get_config")) {
            return answer(1, "ok", config());
        } else if (uri.endsWith("/mini_game/receive")) {
            return claim(params, params.get("reward_code"), 1);
        } else if (uri.endsWith("/mini_game/receive_double")) {
            return claim(params, params.get("reward_code"), 2);
        } else if (uri.endsWith("/card/settlement_receive")) {
            return claim(params, params.get("code"), 1);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no endpoint " + uri);
    }

    private Response login(Map<String, String> params) {
        String device = !isEmpty(params.get("imeil")) && !"0".equals(params.get("imeil")) ? params.get("imeil") : params.get("uuid");
        if (isEmpty(device)) {
            return answer(-2, "缺少设备信息", null);
        }
        boolean registered = false;
        User user;
        synchronized (byDevice) {
            user = byDevice.get(device);
            if (user == null) {
                user = new User();
                user.id = String.valueOf(100000 + byDevice.size() + 1);
                user.token = md5(device + ":" + user.id);
                byDevice.put(device, user);
                byId.put(user.id, user);
                registered = true;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", user.id);
        data.put("nickname", "玩家" + user.id);
        data.put("phone", "");
        data.put("avatar", "");
        data.put("examine_agent", "0");
        data.put("usertoken", user.token);
        data.put("is_register", registered ? "1" : "0");
        data.put("money", money(user.cents));
        Map<String, String> bindWx = new LinkedHashMap<>();
        bindWx.put("wx_bind", "0");
        bindWx.put("appid", "");
        bindWx.put("appsecret", "");
        data.put("bind_wx", bindWx);
        return answer(1, "登录成功", data);
    }

    private Map<String, Object> config() {
        Map<String, Object> insertAd = new LinkedHashMap<>();
        insertAd.put("withdraw", Arrays.asList("1"));
        insertAd.put("back_home", Arrays.asList("1"));
        insertAd.put("next_level", Arrays.asList("2", "4"));
        insertAd.put("delayed_second", "3");
        Map<String, Object> backAd = new LinkedHashMap<>();
        backAd.put("insert_ad", "1");
        backAd.put("full_screen_ad", "0");
        Map<String, Object> strategy = new LinkedHashMap<>();
        strategy.put("back_ad", backAd);
        strategy.put("insert_ad", insertAd);
        Map<String, Object> adConfig = new LinkedHashMap<>();
        adConfig.put("incentive_video_code", "video");
        adConfig.put("start_video_code", "splash");
        adConfig.put("screen_video_code", "screen");
        adConfig.put("info_flow_code", "feed");
        adConfig.put("full_video_code", "full");
        adConfig.put("banner_code", "banner");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("ad_strategy_config", strategy);
        config.put("ad_config", adConfig);
        config.put("red_packet_level", Arrays.asList("1", "3", "5"));
        return config;
    }

    /**
     * Pays the signed-in user 1 to 100 cents, fixed by the code, times the factor.
     */
    private Response claim(Map<String, String> params, String code, int factor) {
        User user = byId.get(String.valueOf(params.get("userid")));
        if (user == null || !user.token.equals(params.get("login_token"))) {
            return answer(-2, "请先登录", null);
        }
        if (isEmpty(code)) {
            return answer(-3, "缺少奖励码", null);
        }
        long cents = (1 + new BigInteger(1, md5(code).getBytes(StandardCharsets.UTF_8)).mod(BigInteger.valueOf(100)).longValue()) * factor;
        synchronized (user) {
            user.cents += cents;
        }
        Map<String, String> template = new LinkedHashMap<>();
        template.put("title", factor > 1 ? "双倍奖励" : "恭喜获得");
        template.put("text", "恭喜获得<font color='#FF5722'>" + money(cents) + "</font>元");
        template.put("countdown", "3");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("reward_code", code);
        data.put("money", money(cents));
        data.put("template", template);
        return answer(1, "领取成功", data);
    }

    private Response answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
