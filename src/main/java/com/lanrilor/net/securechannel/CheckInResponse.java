package com.lanrilor.net.securechannel;

import com.lanrilor.lang.CryptoException;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's check-in answer: JSON with the challenge, "securityLevel" and "channelUrl",
 * signed by the server and enveloped for the device.
 */
public class CheckInResponse {
    private final SecureChannelConfiguration mConfig;
    private final byte[] mResponse;
    private SecurityLevel mSecurityLevel = SecurityLevel.NONE;
    private String mChannelUrl;

    public CheckInResponse(SecureChannelConfiguration config, byte[] response) {
        mConfig = config;
        mResponse = response;
    }

    /**
     * Decrypts and verifies the answer; true when it carries the given challenge.
     */
    public boolean isValid(String challenge) {
        try {
            JSONObject answer = new JSONObject(new String(SecureChannel.openAndVerify(mConfig, mResponse)));
            mSecurityLevel = SecurityLevel.parse(answer.getString("securityLevel"));
            mChannelUrl = answer.getString("channelUrl");
            return challenge.equals(answer.getString("challenge"));
        } catch (CryptoException e) {
            Logger.e("Check-in answer could not be opened.", e);
        } catch (JSONException e) {
            Logger.e("Check-in answer could not be read.", e);
        }
        return false;
    }

    public SecurityLevel getSecurityLevel() {
        return mSecurityLevel;
    }

    public String getChannelUrl() {
        return mChannelUrl;
    }
}
