/*
 * Stand-in for the ad SDK's handle on a loaded video ad (see cn.sirius.nga.NGASDK).
 */
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    void showAd();

    boolean hasCacheAd();

    void destroyAd();
}
