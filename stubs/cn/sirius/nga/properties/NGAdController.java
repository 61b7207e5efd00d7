/*
 * Stand-in for the ad SDK's handle on a loaded ad (see cn.sirius.nga.NGASDK).
 */
package cn.sirius.nga.properties;

public interface NGAdController {
}
