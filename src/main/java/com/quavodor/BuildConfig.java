package com.quavodor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jc.nummerro.app";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.7.0";
    public static final int VERSION_CODE = 38;
    public static final int ConfigCacheExpiration  = 43200;
}
