/*
 * Stand-in for the game platform SDK's error for a call before init (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
