/*
 * Holds the two fields as given. isValid needs a non-empty certificate and a non-empty check-in
 * URL, so the (null, null) default in CertificateRequestMessage is invalid.
 */
package com.lanrilor.net.securechannel;

/**
 * The server's answer to a CertificateRequestMessage: its certificate (DER) and the check-in URL.
 */
public class CertificateResponse {
    private final byte[] mServerCertificate;
    private final String mCheckInUrl;

    public CertificateResponse(byte[] serverCertificate, String checkInUrl) {
        mServerCertificate = serverCertificate;
        mCheckInUrl = checkInUrl;
    }

    public byte[] getServerCertificateByte() {
        return mServerCertificate;
    }

    public String getCheckInUrl() {
        return mCheckInUrl;
    }

    public boolean isValid() {
        return mServerCertificate != null && mServerCertificate.length > 0
                && mCheckInUrl != null && mCheckInUrl.length() > 0;
    }
}
