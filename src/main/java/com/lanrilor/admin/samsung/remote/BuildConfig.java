package com.lanrilor.admin.samsung.remote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
