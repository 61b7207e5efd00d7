/*
 * Immutable result value: the constructor sets the three public final fields once, and they cannot
 * change afterwards.
 */
package com.braletor.base.permissions;

/**
 * The answer for one requested permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
