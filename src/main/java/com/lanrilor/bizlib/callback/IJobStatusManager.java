/*
 * Receives job status messages tagged with a log level constant, from 0 (critical) through 4
 * (verbose).
 */
package com.lanrilor.bizlib.callback;

public interface IJobStatusManager {

    public final static int LOG_INFO_CRITICAL = 0;
    public final static int LOG_ERROR = 1;
    public final static int LOG_WARN = 2;
    /**
     * Alias of LOG_WARN; both have the value 2, so either name may be passed.
     */
    public final static int LOG_WARNING = 2;
    public final static int LOG_INFO = 3;
    public final static int LOG_VERBOSE = 4;
    public final static int LOG_LEVEL_MIN = 0;
    public final static int LOG_LEVEL_MAX = 5;

    public void addJobStatus(int logLevel, String message);
}
