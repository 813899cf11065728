/*
 * Performs the check-in step. The constructor makes the challenge once, and getPostData signs and
 * envelopes JSON with the device uid and that challenge through SecureChannel.signAndEnvelope.
 * onResponse wraps any answer, whatever its status, in a CheckInResponse. The caller then checks
 * getResponse().isValid(getChallenge()), which holds only when the server returns the same
 * challenge.
 */
package com.lanrilor.net.securechannel;

import android.util.Base64;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a fresh challenge with the device identity, signed with the identity key and enveloped
 * for the server certificate; the signed, enveloped answer is read by CheckInResponse.
 */
public class CheckInMessage extends HttpPostMessage {
    private final SecureChannelConfiguration mConfig;
    private final String mCheckInUrl;
    private final String mChallenge;
    /**
     * Null until send reaches onResponse.
     */
    private CheckInResponse mResponse;

    public CheckInMessage(SecureChannelConfiguration config, String checkInUrl) {
        super(config.getUserAgent());
        mConfig = config;
        mCheckInUrl = checkInUrl;
        // 16 random bytes give a 24-character Base64 string without line breaks.
        byte[] challenge = new byte[16];
        new SecureRandom().nextBytes(challenge);
        mChallenge = Base64.encodeToString(challenge, Base64.NO_WRAP);
    }

    public String getChallenge() {
        return mChallenge;
    }

    public CheckInResponse getResponse() {
        return mResponse;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        return HttpServerConnection.parse(mCheckInUrl, true);
    }

    @Override
    public String getContentType() {
        return SecureChannel.CONTENT_TYPE;
    }

    @Override
    public byte[] getPostData() {
        Map<String, String> checkIn = new HashMap<String, String>();
        checkIn.put("deviceUid", mConfig.getDeviceUid());
        checkIn.put("challenge", mChallenge);
        // The body is rebuilt and signed again on each call, but the challenge stays the one made
        // in the constructor.
        return SecureChannel.signAndEnvelope(mConfig, new JSONObject(checkIn).toString().getBytes());
    }

    @Override
    public void onResponse(byte[] response) {
        mResponse = new CheckInResponse(mConfig, response);
    }
}
