/*
 * Stand-in for the ad SDK's entry point; the SDK itself is not served here. See NGASDK.
 */
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
