/*
 * Stand-in for the ad SDK's splash ad request (see cn.sirius.nga.NGASDK): the ad shows for three
 * seconds, ticking each second, then closes. Nothing is put in the container.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties {
    private final ViewGroup container;
    private NGAWelcomeListener listener;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
        this.container = container;
    }

    public void setListener(NGAWelcomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(Handler handler) {
        listener.onRequestAd();
        if (!isValid() || container == null) {
            listener.onErrorAd(4001, "no ad for position " + posId);
            return;
        }
        listener.onReadyAd(new NGAdController() {
        });
        listener.onShowAd();
        for (int second = 0; second < 3; second++) {
            final long left = 3000 - second * 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeTickAd(left);
                }
            }, second * 1000);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onCloseAd();
            }
        }, 3000);
    }
}
