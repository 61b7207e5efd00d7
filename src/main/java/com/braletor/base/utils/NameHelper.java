package com.braletor.base.utils;

/**
 * Screen names as ForegroundTracker compares them: without surrounding blanks, never null.
 */
public class NameHelper {
    private static final NameHelper instance = new NameHelper();

    public static NameHelper getInstance() {
        return instance;
    }

    public String normalize(String name) {
        return name == null ? "" : name.trim();
    }
}
