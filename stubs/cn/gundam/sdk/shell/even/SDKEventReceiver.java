/*
 * Stand-in for the game platform SDK's event receiver (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
