/*
 * Stand-in for the game platform SDK's screen orientation (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}
