/*
 * A plain holder, filled either at once by the full constructor or field by field with setters.
 * SecureChannel and the check-in messages read the device uid, user agent, identity, server
 * certificate and level from it. isValid checks only the URL, the identity and the certificate, so
 * a configuration can be valid yet at level NONE, which SecureChannel.useSecureChannel then
 * rejects.
 */
package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.util.CryptoUtility;

/**
 * The result of a secure channel setup: who the device is, the server certificate (a file path),
 * the device identity, the channel URL and its security level.
 */
public class SecureChannelConfiguration {
    private String mUserAgent;
    private String mPackageId;
    private String mDeviceUid;
    private String mConfigTypeId;
    private String mSecureChannelUrl;
    /**
     * Defaults to NONE, so useSecureChannel is false until a level is set.
     */
    private SecurityLevel mSecurityLevel = SecurityLevel.NONE;
    /**
     * Holds certificatePath and privateKeyPath, the files SecureChannel signs and decrypts with.
     */
    private CryptoUtility.CertificateAndPrivateKey mDeviceIdentity;
    /**
     * A path, given to the crypto calls both as the envelope recipient and as the signer
     * certificate when answers are verified.
     */
    private String mServerCertificate;

    /**
     * Leaves every field null and the level NONE, so isValid is false until the setters fill it
     * in.
     */
    public SecureChannelConfiguration() {
    }

    public SecureChannelConfiguration(String userAgent, String packageId, String deviceUid, String configTypeId,
                                      String secureChannelUrl, SecurityLevel securityLevel,
                                      CryptoUtility.CertificateAndPrivateKey deviceIdentity, String serverCertificate) {
        mUserAgent = userAgent;
        mPackageId = packageId;
        mDeviceUid = deviceUid;
        mConfigTypeId = configTypeId;
        mSecureChannelUrl = secureChannelUrl;
        mSecurityLevel = securityLevel;
        mDeviceIdentity = deviceIdentity;
        mServerCertificate = serverCertificate;
    }

    /**
     * True when the setup gave a channel URL, a device identity and a server certificate.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike as missing.
        return !TextUtils.isEmpty(mSecureChannelUrl) && mDeviceIdentity != null
                && !TextUtils.isEmpty(mServerCertificate);
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setPackageId(String packageId) {
        mPackageId = packageId;
    }

    public String getDeviceUid() {
        return mDeviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        mDeviceUid = deviceUid;
    }

    public void setConfigTypeId(String configTypeId) {
        mConfigTypeId = configTypeId;
    }

    public String getSecureChannelUrl() {
        return mSecureChannelUrl;
    }

    public void setSecureChannelUrl(String secureChannelUrl) {
        mSecureChannelUrl = secureChannelUrl;
    }

    public SecurityLevel getSecurityLevel() {
        return mSecurityLevel;
    }

    public void setSecurityLevel(SecurityLevel securityLevel) {
        mSecurityLevel = securityLevel;
    }

    public CryptoUtility.CertificateAndPrivateKey getDeviceIdentity() {
        return mDeviceIdentity;
    }

    public void setDeviceIdentity(CryptoUtility.CertificateAndPrivateKey deviceIdentity) {
        mDeviceIdentity = deviceIdentity;
    }

    public String getServerCertificate() {
        return mServerCertificate;
    }

    public void setServerCertificate(String serverCertificate) {
        mServerCertificate = serverCertificate;
    }
}
