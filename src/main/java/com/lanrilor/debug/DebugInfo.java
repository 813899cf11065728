/*
 * True only for debug builds, as the generated BuildConfig.DEBUG says.
 */
package com.lanrilor.debug;

import com.lanrilor.admin.samsung.remote.BuildConfig;

public final class DebugInfo {

    private DebugInfo() {
    }

    public static boolean isInDebugMode() {
        return BuildConfig.DEBUG;
    }
}
