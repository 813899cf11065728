/*
 * Builds the certificate URL from the endpoint and the device uid. On a 200 answer it parses the
 * JSON into a CertificateResponse; any other status or an unreadable body keeps the previous
 * response.
 */
package com.lanrilor.net.securechannel;

import android.net.Uri;
import android.util.Base64;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server at the endpoint for its certificate and check-in URL; the answer is JSON with
 * "certificate" (Base64 DER) and "checkInUrl".
 */
public class CertificateRequestMessage extends HttpGetMessage {
    public static final String PATH = "/securechannel/certificate";

    private final String mDeviceUid;
    private final String mEndpoint;
    /**
     * Starts as an invalid response, so getResponse never returns null and callers check isValid
     * instead.
     */
    private CertificateResponse mResponse = new CertificateResponse(null, null);

    public CertificateRequestMessage(String userAgent, String deviceUid, String endpoint) {
        super(userAgent);
        mDeviceUid = deviceUid;
        mEndpoint = endpoint;
    }

    public CertificateResponse getResponse() {
        return mResponse;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        return HttpServerConnection.parse(mEndpoint + PATH + "?deviceUid=" + Uri.encode(mDeviceUid), true);
    }

    @Override
    public void onResponse(byte[] response) {
        if (getResponseStatusCode() != 200) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(response, "UTF-8"));
            mResponse = new CertificateResponse(Base64.decode(json.getString("certificate"), Base64.DEFAULT),
                    json.getString("checkInUrl"));
        } catch (Exception e) {
            // A missing field, bad JSON or bad Base64 all end here and are only logged.
            Logger.e("Certificate response could not be read.", e);
        }
    }
}
