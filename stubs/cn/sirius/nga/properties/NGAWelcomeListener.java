/*
 * Stand-in for the ad SDK's splash ad listener (see cn.sirius.nga.NGASDK).
 */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener {
    void onShowAd();

    void onErrorAd(int code, String message);

    void onCloseAd();

    void onClickAd();

    void onTimeTickAd(long time);

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);
}
