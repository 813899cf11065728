package com.lanrilor.bizlib.callback;

/**
 * Callback the library uses to check compliance and device-admin state, and to start pending jobs
 * and app installs.
 */
public interface IComplianceCallback {
    /**
     * Returns the device admin installation status and activation status.
     */
    public boolean getDeviceAdminStatus();

    public boolean isCompliant();

    /**
     * Can profiles be applied.
     */
    public boolean canApplyProfiles();

    /**
     * Possible to create containers from this device.
     */
    public boolean supportsContainers();

    /**
     * Initiates processing of pending jobs.
     */
    public void processJobs();

    /**
     * Installs pending applications.
     */
    public void installPendingApps();
}
