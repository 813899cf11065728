/*
 * Outgoing payloads are signed as CMS with the device identity's certificate and key files, then
 * enveloped for the server certificate. Incoming ones are decrypted with the device key, then
 * verified against the server certificate and the root certificate. The static pair
 * signAndEnvelope and openAndVerify holds this logic, so CheckInMessage and CheckInResponse can
 * use it without an instance. envelopeMessage and decodeMessage apply the same logic with the held
 * configuration.
 */
package com.lanrilor.net.securechannel;

import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.lang.CryptoException;
import com.lanrilor.util.CryptoUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs messages with the device identity and envelopes them for the server, and opens the
 * server's signed, enveloped answers.
 */
public class SecureChannel {
    /**
     * The content type that CheckInMessage sends with its signed, enveloped body.
     */
    static final String CONTENT_TYPE = "application/pkcs7-mime";

    private final SecureChannelConfiguration mConfig;

    public SecureChannel(SecureChannelConfiguration config) {
        mConfig = config;
    }

    public boolean useSecureChannel() {
        // Needs both a complete setup and the SIGN_AND_ENCRYPT level; any other level, NONE and
        // UNKNOWN included, gives false.
        return mConfig.isValid() && mConfig.getSecurityLevel() == SecurityLevel.SIGN_AND_ENCRYPT;
    }

    /**
     * Signs and envelopes JSON with the device uid, the envelop key and the data (Base64).
     */
    public byte[] envelopeMessage(String envelopKey, byte[] data) {
        Map<String, String> message = new HashMap<String, String>();
        message.put("deviceUid", mConfig.getDeviceUid());
        message.put("envelopKey", envelopKey);
        // The data is Base64 without line breaks, so binary content fits in a JSON string.
        message.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        return signAndEnvelope(mConfig, new JSONObject(message).toString().getBytes());
    }

    public byte[] decodeMessage(byte[] message) throws CryptoException {
        return openAndVerify(mConfig, message);
    }

    static byte[] signAndEnvelope(SecureChannelConfiguration config, byte[] payload) {
        OpenSSLCryptUtil crypto = OpenSSLCryptUtil.getInstance();
        CryptoUtility.CertificateAndPrivateKey identity = config.getDeviceIdentity();
        byte[] signed = crypto.createSignedCms(payload, identity.certificatePath, identity.privateKeyPath,
                SecureChannelUtility.IDENTITY_KEY_SEED);
        // Signing comes first, so the signature sits inside the encryption and openAndVerify must
        // decrypt before it verifies.
        return crypto.createEnvelopedCms(signed, config.getServerCertificate());
    }

    static byte[] openAndVerify(SecureChannelConfiguration config, byte[] message) throws CryptoException {
        OpenSSLCryptUtil crypto = OpenSSLCryptUtil.getInstance();
        byte[] signed = crypto.decryptEnvelopedCms(message, config.getDeviceIdentity().privateKeyPath,
                SecureChannelUtility.IDENTITY_KEY_SEED);
        // A null or empty decryption result becomes a CryptoException, so callers only have to
        // handle exceptions.
        if (signed == null || signed.length == 0) {
            throw new CryptoException("The message could not be decrypted.");
        }
        String rootCertificate;
        try {
            rootCertificate = OpenSSLCryptUtil.getLanriLorRootCertificate().getAbsolutePath();
        } catch (IOException e) {
            throw new CryptoException("The root certificate could not be read.");
        }
        byte[] payload = crypto.verifySignatureAndGetMessage(signed, config.getServerCertificate(), rootCertificate);
        // Verification failure shows up the same way, as a null or empty payload.
        if (payload == null || payload.length == 0) {
            throw new CryptoException("The message signature could not be verified.");
        }
        return payload;
    }
}
