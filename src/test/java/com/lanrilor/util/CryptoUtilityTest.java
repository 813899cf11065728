/*
 * Checks CryptoUtility against keys and certificates made in-process by OpenSSLWrapper: the
 * bundled root certificate's subject, an enveloped CMS round trip, signed CMS checks and message
 * extraction, and AppPermissionUtility's public key derivation.
 */
package com.lanrilor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilityTest {
    private static final byte[] DATA = "enveloped and signed".getBytes();

    @Test
    public void rootCertificateEnvelopesAndSignatures() throws Exception {
        X509Certificate root = CryptoUtility.getLanriLorRootCertificate(RuntimeEnvironment.getApplication().getAssets());
        assertEquals("CN=LanriLor Device Services Root (test)", root.getSubjectX500Principal().getName());

        KeyPair keys = OpenSSLWrapper.newKeyPair();
        // The issuer is null, so the device certificate is self-signed by its own key.
        X509Certificate cert = CryptoUtility.certFromBytes(
                OpenSSLWrapper.issueCertificate("device", keys.getPublic(), null, keys.getPrivate()).getEncoded());
        byte[] enveloped = CryptoUtility.createEnvelopedCms(DATA, cert);
        // The private key goes through its encoded bytes so that privateKeyFromBytes is exercised
        // too.
        assertArrayEquals(DATA, CryptoUtility.decryptEnvelopedCms(enveloped,
                CryptoUtility.privateKeyFromBytes(keys.getPrivate().getEncoded())));

        byte[] signed = OpenSSLWrapper.signCms(DATA, cert, keys.getPrivate());
        // The signature counts as trusted only against the signer's own certificate; the root did
        // not sign it, so the second check fails.
        assertTrue(CryptoUtility.signedCmsHasTrustedSignature(signed, cert));
        assertFalse(CryptoUtility.signedCmsHasTrustedSignature(signed, root));
        assertArrayEquals(DATA, CryptoUtility.getMessageFromSignedCms(signed));
    }

    @Test
    public void appPermissionUtilityGivesThePublicKeyOfKeyBytes() throws Exception {
        OpenSSLCryptUtil.createInstance(RuntimeEnvironment.getApplication());
        KeyPair keys = OpenSSLWrapper.newKeyPair();
        // getPublicKey is given private key bytes and must yield the matching public key's X.509
        // encoding.
        assertArrayEquals(keys.getPublic().getEncoded(), new AppPermissionUtility().getPublicKey(keys.getPrivate().getEncoded()));
    }
}
