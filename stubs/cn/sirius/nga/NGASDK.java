/*
 * Stand-in for the ad SDK, which is not served here. It shows no ad: on the main thread it goes
 * through the listener's calls as an ad would (requested, ready, shown, then for a video completed
 * and closed, for a welcome ad ticks and closed).
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface InitCallback {
        void success();

        void fail(Throwable t);
    }

    /**
     * Succeeds when the config names an appId, fails otherwise.
     */
    public void init(Activity activity, Map<String, Object> config, final InitCallback callback) {
        final Object appId = config == null ? null : config.get("appId");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || "".equals(appId)) {
                    callback.fail(new IllegalArgumentException("appId is missing"));
                } else {
                    callback.success();
                }
            }
        });
    }

    public void loadAd(final NGAProperties properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                properties.play(handler);
            }
        });
    }
}
