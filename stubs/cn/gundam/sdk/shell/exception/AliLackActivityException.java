/*
 * Stand-in for the game platform SDK's error for a missing activity (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
