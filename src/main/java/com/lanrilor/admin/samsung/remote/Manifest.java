/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.lanrilor.admin.samsung.remote;

public final class Manifest {
    public static final class permission {
        public static final String START_REMOTE="com.lanrilor.admin.samsung.remote.START_REMOTE";
    }
}
