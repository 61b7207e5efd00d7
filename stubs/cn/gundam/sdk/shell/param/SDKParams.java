/*
 * Stand-in for the game platform SDK's init parameters (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
