/*
 * Exercises OpenSSLCryptUtil end to end against files in the app's files directory and checks its
 * output against the JDK's own ciphers, digests and MACs. Each test starts from the singleton that
 * start() creates. The file tests first create a seed-protected key store, encrypt with it, then
 * change or delete that store and check which seeds still open the same file. The certificate
 * tests build a device identity and a server certificate issued by the root key, then cross them
 * in CMS enveloping, signing and chain checks.
 */
package com.lanrilor.crypto.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.crypto.util.BasicUtil;
import com.lanrilor.util.CryptoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenSSLCryptUtilTest {
    /**
     * The 56-byte sample text used throughout; the chunk reads below slice it at 0..5 and 21..50.
     */
    private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, twice over.".getBytes();

    private Context context;
    private OpenSSLCryptUtil crypto;

    /**
     * Runs before every test, so each test gets an instance created for the current Robolectric
     * application context.
     */
    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OpenSSLCryptUtil.createInstance(context);
        crypto = OpenSSLCryptUtil.getInstance();
    }

    /**
     * Every path lives under the app's files directory, so tests never touch paths outside the
     * sandbox.
     */
    private File file(String name) {
        return new File(context.getFilesDir(), name);
    }

    private File write(String name, byte[] data) throws Exception {
        File file = file(name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Loads the root private key from a test resource so the test can issue a server certificate
     * that validateCert accepts against the root certificate.
     */
    private static PrivateKey rootKey() throws Exception {
        return CryptoUtility.privateKeyFromBytes(
                OpenSSLCryptUtilTest.class.getResourceAsStream("/com/lanrilor/standin/AWDSRoot.key").readAllBytes());
    }

    @Test
    public void stringsAndBytesRoundTrip() {
        String stored = crypto.encrypt("secret text");
        assertTrue(crypto.isEncrypted(stored));
        assertEquals("secret text", crypto.decrypt(stored));
        assertArrayEquals("secret text".getBytes(), crypto.decryptBytes(stored));
        // A string that is not in the encrypted form comes back from decrypt unchanged.
        assertEquals("plain", crypto.decrypt("plain"));

        assertEquals("hello", crypto.decodeAndDecryptString(crypto.encryptAndEncodeString("hello", "key1"), "key1"));
        assertArrayEquals(DATA, crypto.decodeAndDecryptByte(crypto.encryptAndEncodeByte(DATA, "key1"), "key1"));
        byte[] encrypted = crypto.encryptByte(DATA, "key2");
        assertFalse(Arrays.equals(DATA, encrypted));
        assertArrayEquals(DATA, crypto.decryptByte(encrypted, "key2"));
        // basicDecryptByte reads the same format that encryptByte writes.
        assertArrayEquals(DATA, crypto.basicDecryptByte(encrypted, "key2"));
        // The assertion only requires that the wrong key does not yield DATA; any other result,
        // including null, passes.
        assertFalse(Arrays.equals(DATA, crypto.decryptByte(encrypted, "key3")));
    }

    @Test
    public void keyStoreProtectsFileKeysAndFollowsItsSeed() throws Exception {
        // The seed given here protects the key store; decryptFile and getFileKeyAndIV take it back
        // as their last argument.
        crypto.createKeyStore("store-seed");
        File plain = write("plain.txt", DATA);
        File encrypted = file("plain.enc");
        crypto.encryptFile(plain, encrypted);
        crypto.decryptFile(encrypted, file("out1.txt"), "store-seed");
        assertArrayEquals(DATA, Files.readAllBytes(file("out1.txt").toPath()));

        // The 48 returned bytes split as the first 32 for the key and the next 16 for the IV.
        byte[] keyAndIv = crypto.getFileKeyAndIV(encrypted, "store-seed");
        byte[] key = Arrays.copyOf(keyAndIv, 32);
        byte[] iv = Arrays.copyOfRange(keyAndIv, 32, 48);
        // Offset 21 with length 29 must yield DATA[21..50); neither 21 nor 50 is a multiple of 16,
        // so unaligned reads are covered.
        assertArrayEquals(Arrays.copyOfRange(DATA, 21, 50), crypto.decryptChunkFromFile(encrypted, key, iv, 21, 29));
        assertArrayEquals(Arrays.copyOfRange(DATA, 0, 5), crypto.decryptChunkFromFile(encrypted, key, iv, 0, 5));

        // Re-seeding succeeds only with the current seed as the second argument, and afterwards
        // the old seed no longer opens the file's key.
        assertTrue(crypto.updateRSASecurity("new-seed", "store-seed"));
        assertNull(crypto.getFileKeyAndIV(encrypted, "store-seed"));
        // The store moves again to "session"; the file written under the first seed still decrypts
        // under the newest one.
        assertTrue(crypto.updateRSASecurityUsingMasterKeyAndIV("session", "new-seed"));
        assertNull(crypto.getFileKeyAndIV(encrypted, "new-seed"));
        crypto.decryptFile(encrypted, file("out2.txt"), "session");
        assertArrayEquals(DATA, Files.readAllBytes(file("out2.txt").toPath()));

        // Once the old key store is deleted, re-seeding with the last valid seed fails.
        assertTrue(OpenSSLCryptUtil.deleteOldKeystore(context));
        assertFalse(crypto.updateRSASecurity("other", "session"));

        // cipherFile still round-trips after the key store is gone, so it works from its seed
        // argument alone.
        crypto.cipherFile(plain, file("c.enc"), "seed", OpenSSLCryptUtil.MODE_ENCRYPT);
        crypto.cipherFile(file("c.enc"), file("c.txt"), "seed", OpenSSLCryptUtil.MODE_DECRYPT);
        assertArrayEquals(DATA, Files.readAllBytes(file("c.txt").toPath()));
    }

    @Test
    public void fileCallsOnEmptyMissingAndForeignInput() throws Exception {
        crypto.createKeyStore("store-seed");
        File encrypted = file("empty.enc");
        crypto.encryptFile(write("empty.txt", new byte[0]), encrypted);
        crypto.decryptFile(encrypted, file("empty.out"), "store-seed");
        assertEquals(0, Files.readAllBytes(file("empty.out").toPath()).length);
        byte[] keyAndIv = crypto.getFileKeyAndIV(encrypted, "store-seed");
        assertEquals(0, crypto.decryptChunkFromFile(encrypted, Arrays.copyOf(keyAndIv, 32),
                Arrays.copyOfRange(keyAndIv, 32, 48), 0, 16).length);

        // A missing source, and a 6-byte file that is not in the encrypted format, must each leave
        // no output file behind.
        crypto.encryptFile(file("missing.txt"), file("missing.enc"));
        assertFalse(file("missing.enc").exists());
        crypto.decryptFile(write("foreign.enc", new byte[] {(byte) 0xff, 0, 0, 0, 1, 2}), file("foreign.out"), "store-seed");
        assertFalse(file("foreign.out").exists());
    }

    @Test
    public void certificatesAndCms() throws Exception {
        String root = OpenSSLCryptUtil.getLanriLorRootCertificate().getAbsolutePath();
        File identityCert = file("id.cer");
        File identityKey = file("id.enc");
        // Writes the certificate to id.cer and its private key to id.enc, the key protected by
        // "id-seed".
        assertTrue(crypto.generateX509Certificate(identityCert.getPath(), "PRB,0052=x", identityKey.getPath(), "id-seed"));
        X509Certificate identity = CryptoUtility.certFromBytes(Files.readAllBytes(identityCert.toPath()));
        // The whole string, comma and equals sign included, ends up in one CN value, which the RFC
        // 2253 form prints with backslash escapes.
        assertEquals("CN=PRB\\,0052\\=x", identity.getSubjectX500Principal().getName());

        KeyPair serverKeys = OpenSSLWrapper.newKeyPair();
        // Issued by the root key under the root certificate's subject, so it chains to root; the
        // identity certificate does not, and validateCert rejects it.
        X509Certificate server = OpenSSLWrapper.issueCertificate("server", serverKeys.getPublic(),
                CryptoUtility.certFromBytes(Files.readAllBytes(new File(root).toPath())).getSubjectX500Principal(), rootKey());
        String serverPath = write("server.cer", server.getEncoded()).getPath();
        assertTrue(crypto.validateCert(serverPath, root));
        assertFalse(crypto.validateCert(identityCert.getPath(), root));

        assertArrayEquals(identity.getPublicKey().getEncoded(), crypto.fetchPubKey(identity.getEncoded()));

        // Enveloped to the identity certificate. Only the id.enc key opened with its own seed
        // recovers DATA, and a wrong seed gives an empty array.
        byte[] enveloped = crypto.createEnvelopedCms(DATA, identityCert.getPath());
        assertArrayEquals(DATA, crypto.decryptEnvelopedCms(enveloped, identityKey.getPath(), "id-seed"));
        assertEquals(0, crypto.decryptEnvelopedCms(enveloped, identityKey.getPath(), "wrong-seed").length);

        byte[] signedByServer = OpenSSLWrapper.signCms(DATA, server, serverKeys.getPrivate());
        // Verification returns the content only when the given certificate matches the signer and
        // chains to root. Passing the identity path for a server signature gives an empty array.
        assertArrayEquals(DATA, crypto.verifySignatureAndGetMessage(signedByServer, serverPath, root));
        assertEquals(0, crypto.verifySignatureAndGetMessage(signedByServer, identityCert.getPath(), root).length);
        byte[] signedByDevice = crypto.createSignedCms(DATA, identityCert.getPath(), identityKey.getPath(), "id-seed");
        // The device signature is valid for its own certificate, yet verifySignatureAndGetMessage
        // still rejects it because the identity is not rooted at root.
        assertTrue(CryptoUtility.signedCmsHasTrustedSignature(signedByDevice, identity));
        assertEquals(0, crypto.verifySignatureAndGetMessage(signedByDevice, identityCert.getPath(), root).length);

        // Builds a PKCS#12 file holding the server key and certificate under password "pw", so the
        // CMS signer can be loaded from it.
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("server", serverKeys.getPrivate(), "pw".toCharArray(), new Certificate[] {server});
        File p12 = file("server.p12");
        try (FileOutputStream out = new FileOutputStream(p12)) {
            pkcs12.store(out, "pw".toCharArray());
        }
        byte[] signedFromP12 = crypto.createSignedCmsPKC12(DATA, p12.getPath(), "pw");
        assertArrayEquals(DATA, crypto.verifySignatureAndGetMessage(signedFromP12, serverPath, root));
    }

    @Test
    public void hashesAndRandomness() throws Exception {
        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest("seed".getBytes());
        // The expected string uses the same Base64.DEFAULT flag, so any line terminator that flag
        // adds must match too.
        assertEquals(Base64.encodeToString(sha256, Base64.DEFAULT), crypto.generateSeedHash("seed", "SHA-256"));
        assertEquals(crypto.generateSeedHash("seed", "SHA-256"), crypto.generateSeedHash("seed".getBytes(), "SHA-256"));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), crypto.generateSHA1(DATA));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("k".getBytes(), "HmacSHA1"));
        assertArrayEquals(mac.doFinal(DATA), crypto.generateHMACSHA1(DATA, "k".getBytes()));

        File file = write("hashed.txt", DATA);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA),
                crypto.generateFileHash(file, OpenSSLHashAlgorithms.SHA256));
        // An unknown algorithm yields an empty array, not an exception.
        assertEquals(0, crypto.generateFileHash(file, OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM).length);

        // The count must fit the buffer. A 16-byte request into an 8-byte buffer, or a zero count,
        // returns an empty array.
        assertEquals(16, crypto.generateRandomBytes(16, new byte[16]).length);
        assertEquals(0, crypto.generateRandomBytes(16, new byte[8]).length);
        assertEquals(0, crypto.generateRandomBytes(0, new byte[0]).length);

        byte[] in = {1, 2, 3, 4};
        byte[] enc = {5, 6, 7, 8};
        // {4,4,4,12} is the byte-wise XOR of the two inputs: 1^5=4, 2^6=4, 3^7=4, 4^8=12. The call
        // must hash that with SHA-256 and return lowercase-or-not hex exactly as bytesToHex writes
        // it.
        assertEquals(BasicUtil.bytesToHex(MessageDigest.getInstance("SHA-256").digest(new byte[] {4, 4, 4, 12})),
                crypto.verifyEncryptionKeyHash(in, enc, AWSEC.AWSECHashAlgorithmType.SHA256.value));
        assertEquals(4, crypto.sizeofInt());
    }

    @Test
    public void awsecDecryptsWhatTheJdkEncrypted() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        // The JDK's PKCS5Padding on AES matches the PKCS7 type, so aesDecrypt must undo it and
        // drop the padding from the 64-byte ciphertext.
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        assertArrayEquals(DATA, OpenSSLCryptUtil.aesDecrypt(cbc.doFinal(DATA), iv, key,
                AWSEC.AWSECPaddingType.PKCS7_PADDING.value));

        // The wrapping key is the 32-byte SHA-256 of the string passed to decryptSegKey as its
        // third argument.
        SecretKeySpec hashKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("mk-hash".getBytes()), "AES");
        Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
        ecb.init(Cipher.ENCRYPT_MODE, hashKey);
        // The IV is exactly one 16-byte block, so ECB without padding encrypts it directly.
        byte[] encIv = ecb.doFinal(iv);
        // The segment key is wrapped in CBC under the plain IV. decryptSegKey must first unwrap
        // the IV, then use it to recover the 16-byte key.
        cbc.init(Cipher.ENCRYPT_MODE, hashKey, new IvParameterSpec(iv));
        byte[] encKey = cbc.doFinal(key);
        assertArrayEquals(key, crypto.decryptSegKey(Base64.encodeToString(encIv, Base64.DEFAULT),
                Base64.encodeToString(encKey, Base64.DEFAULT), "mk-hash"));
    }
}
