/*
 * Stand-in for the ad SDK's ad request (see cn.sirius.nga.NGASDK).
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;

public abstract class NGAProperties {
    protected final Activity activity;
    protected final String appId;
    protected final String posId;

    protected NGAProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    protected boolean isValid() {
        return appId != null && !appId.isEmpty() && posId != null && !posId.isEmpty();
    }

    /**
     * Goes through the ad's life on the handler's thread.
     */
    public abstract void play(Handler handler);
}
