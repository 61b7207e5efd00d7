/*
 * Stand-in for the ad SDK's rewarded video request (see cn.sirius.nga.NGASDK): the video is ready at
 * once, and once shown it completes and closes after a second.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;

public class NGAVideoProperties extends NGAProperties {
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(final Handler handler) {
        listener.onRequestAd();
        if (!isValid()) {
            listener.onErrorAd(4001, "no ad for position " + posId);
            return;
        }
        listener.onReadyAd(new NGAVideoController() {
            private boolean shown;
            private boolean destroyed;
            private final Runnable end = new Runnable() {
                @Override
                public void run() {
                    listener.onCompletedAd();
                    listener.onCloseAd();
                }
            };

            @Override
            public void showAd() {
                if (shown || destroyed) {
                    return;
                }
                shown = true;
                listener.onShowAd();
                handler.postDelayed(end, 1000);
            }

            @Override
            public boolean hasCacheAd() {
                return !shown && !destroyed;
            }

            @Override
            public void destroyAd() {
                destroyed = true;
                handler.removeCallbacks(end);
            }
        });
    }
}
