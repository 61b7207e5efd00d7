/*
 * Holds one permission name string, grouped under a nested Permission class.
 */
package com.braletor.base;

public final class BroadcastConfig {

    public static final class Permission {
        public static final String kwSdkBroadcast = "com.editorial.start.intimidate.aligames.permission.KW_SDK_BROADCAST";
    }
}
