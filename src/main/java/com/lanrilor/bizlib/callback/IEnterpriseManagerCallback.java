/*
 * Callback through which library code queries enrollment, root, compliance and credential store
 * state and reports the last OEM applier.
 */
package com.lanrilor.bizlib.callback;

public interface IEnterpriseManagerCallback {
    public boolean isEnterpriseEnrolled();

    public boolean isDeviceRooted();

    public boolean getServiceComplianceStatus();

    public void setLastEnterpriseOEMApplier(String identifier);

    public String getEnterpriseManagerString();

    public String getSerialNum();

    public boolean isCredStoreOpen();
}
