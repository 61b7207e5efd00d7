/*
 * Constants identifying the video and interstitial ad positions, plus an ad placement number and
 * page address.
 */
package com.braletor.base.ad.config;

public interface AdConstants {

    /**
     * 视频广告平台ID
     */
    String videoAppId = "YOUR_NGA_APP_ID";

    /**
     * 视频广告位ID
     */
    String videoPosId = "YOUR_NGA_VIDEO_POS_ID";

    public static final int adPlacementId = 1224318;

    public static final String adPageUrl = "http://game.example/ybhw.html";

    String interstitialPosId = "YOUR_NGA_POS_ID";

}
