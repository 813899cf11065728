/*
 * Stand-in for the JNI wrapper of the native OpenSSL (FIPS) library, which can't be had here: the
 * same calls, done in Java with the JDK's crypto and SpongyCastle. It is not the native library.
 *
 * Rules it keeps:
 * - Byte, master-key and file ciphers, and every key file it writes: AES-256/CBC/PKCS5Padding with
 *   the key SHA-256(seed) and the first 16 bytes of the IV. A seed given as a String means its
 *   bytes with DEFAULT_IV, the IV OpenSSLCryptUtil passes to the others.
 * - Device key store: the private key file holds the protected PKCS#8 key, the public key file the
 *   plain X.509 key. encryptFile output: a 4-byte length, the RSA/OAEP-wrapped file key (32 bytes)
 *   and IV (16 bytes), then the data in AES/CTR. awFileReturnKeyAndIV gives key then IV (48 bytes).
 * - Certificates are DER files. Signed CMS is SHA256withRSA with the signer's certificate inside.
 * - AWSEC: awDecryptAWSEC is AES/CBC (cipher mode 3) with the key and IV as given and the padding
 *   named. awDecryptSegKey: the AES key is SHA-256 of the master key hash string's UTF-8 bytes; the
 *   IV is encIV decrypted with AES/ECB/NoPadding; the segment key is encKey decrypted with
 *   AES/CBC/PKCS5Padding and that IV.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;

import com.lanrilor.util.CryptoUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class OpenSSLWrapper {
    private static final byte[] DEFAULT_IV = new byte[32];
    private static final String RSA_WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        for (int i = 0; i < DEFAULT_IV.length; i++) {
            DEFAULT_IV[i] = (byte) (i % 16);
        }
    }

    public OpenSSLWrapper(Context context) {
    }

    /** The Java providers are always there: the FIPS state on ARMv7, the plain state elsewhere. */
    public static LibLoadState LoadLibraries(Context context, boolean isFipsCapable) {
        // Whatever the context, this never gives LOAD_FAILED: isFipsCapable alone picks between
        // the two success states, so a failed library load can't be reproduced with this stub.
        return isFipsCapable ? LibLoadState.ARMV7_SUCCESS : LibLoadState.OPENSSL_SUCCESS;
    }

    public static void copyFileStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** The Java providers have no FIPS switch; the call is accepted. */
    public int awFipsModeSet(int mode) {
        return 1;
    }

    public int awSizeofInt() {
        return Integer.SIZE / 8;
    }

    // ---- byte and file ciphers ----

    public byte[] awByteCipher(byte[] value, String key, int mode) {
        return awByteCipherMasterkey(value, key.getBytes(), DEFAULT_IV, mode);
    }

    public byte[] awByteCipherMasterkey(byte[] value, byte[] key, byte[] iv, int mode) {
        try {
            return cipher(mode, key, iv, value);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public int awFileCipher(String inPath, String outPath, String seed, int mode) {
        try {
            write(outPath, cipher(mode, seed.getBytes(), DEFAULT_IV, Files.readAllBytes(Paths.get(inPath))));
            return 1;
        } catch (IOException | GeneralSecurityException e) {
            return 0;
        }
    }

    // ---- device key store and file encryption ----

    public int awNewGenAndSaveRsaKeys(String privPath, String pubPath, byte[] seed, byte[] iv) {
        try {
            KeyPair pair = newKeyPair();
            write(privPath, cipher(OpenSSLCryptUtil.MODE_ENCRYPT, seed, iv, pair.getPrivate().getEncoded()));
            write(pubPath, pair.getPublic().getEncoded());
            return 1;
        } catch (IOException | GeneralSecurityException e) {
            return 0;
        }
    }

    public int awUpdateRSAProtection(String privPath, String seed, String existingSeed) {
        try {
            PrivateKey key = readPrivateKey(privPath, existingSeed.getBytes(), DEFAULT_IV);
            write(privPath, cipher(OpenSSLCryptUtil.MODE_ENCRYPT, seed.getBytes(), DEFAULT_IV, key.getEncoded()));
            return 1;
        } catch (IOException | GeneralSecurityException e) {
            return 0;
        }
    }

    public int awNewUpdateRSAProtection(String privPath, String pubPath, byte[] masterKey, byte[] iv, String seed) {
        try {
            PrivateKey key = readPrivateKey(privPath, masterKey, iv);
            write(privPath, cipher(OpenSSLCryptUtil.MODE_ENCRYPT, seed.getBytes(), iv, key.getEncoded()));
            write(pubPath, publicKeyOf(key).getEncoded());
            return 1;
        } catch (IOException | GeneralSecurityException e) {
            return 0;
        }
    }

    public int awFileEncrypt(String pubPath, String inPath, String outPath) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Files.readAllBytes(Paths.get(pubPath))));
            byte[] keyAndIv = new byte[48];
            RANDOM.nextBytes(keyAndIv);
            Cipher wrap = Cipher.getInstance(RSA_WRAP);
            wrap.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] wrapped = wrap.doFinal(keyAndIv);
            Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
            ctr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 32, "AES"),
                    new IvParameterSpec(keyAndIv, 32, 16));
            byte[] data = ctr.doFinal(Files.readAllBytes(Paths.get(inPath)));
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outPath))) {
                out.writeInt(wrapped.length);
                out.write(wrapped);
                out.write(data);
            }
            return 1;
        } catch (IOException | GeneralSecurityException e) {
            return 0;
        }
    }

    public byte[] awFileReturnKeyAndIV(String privPath, String encPath, byte[] seed, byte[] iv) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(encPath))) {
            byte[] wrapped = new byte[in.readInt()];
            in.readFully(wrapped);
            Cipher unwrap = Cipher.getInstance(RSA_WRAP);
            unwrap.init(Cipher.DECRYPT_MODE, readPrivateKey(privPath, seed, iv));
            return unwrap.doFinal(wrapped);
        } catch (IOException | GeneralSecurityException | NegativeArraySizeException e) {
            return null;
        }
    }

    public int awFileDecryptUsingKeyIV(String privPath, String inPath, String outPath, byte[] seed, byte[] iv) {
        byte[] keyAndIv = awFileReturnKeyAndIV(privPath, inPath, seed, iv);
        if (keyAndIv == null) {
            return 0;
        }
        byte[] plain = awFileChunkDecrypt(inPath, Arrays.copyOf(keyAndIv, 32),
                Arrays.copyOfRange(keyAndIv, 32, 48), 0, Integer.MAX_VALUE);
        try {
            write(outPath, plain);
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Decrypts up to length bytes of an encryptFile output, from offset start of its data. */
    public byte[] awFileChunkDecrypt(String encPath, byte[] key, byte[] iv, long start, int length) {
        try (RandomAccessFile file = new RandomAccessFile(encPath, "r")) {
            long dataStart = 4 + file.readInt();
            int count = (int) Math.max(0, Math.min(length, file.length() - dataStart - start));
            byte[] counter = iv.clone();
            long carry = start / 16;
            for (int i = 15; i >= 0 && carry != 0; i--) {
                carry += counter[i] & 0xff;
                counter[i] = (byte) carry;
                carry >>>= 8;
            }
            Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
            ctr.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
            ctr.update(new byte[(int) (start % 16)]);
            byte[] data = new byte[count];
            file.seek(dataStart + start);
            file.readFully(data);
            return ctr.doFinal(data);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    // ---- certificates and CMS ----

    public boolean awValidateX509Certificate(String certPath, String rootCertPath) {
        try {
            X509Certificate cert = readCertificate(certPath);
            cert.verify(readCertificate(rootCertPath).getPublicKey());
            cert.checkValidity();
            return true;
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    /** Makes a new key pair, a self-signed certificate for it and the key file protected by seed. */
    public int awGetDeviceIdentity(String certPath, String subject, String privPath, String seed) {
        try {
            KeyPair pair = newKeyPair();
            write(certPath, issueCertificate(subject, pair.getPublic(), null, pair.getPrivate()).getEncoded());
            write(privPath, cipher(OpenSSLCryptUtil.MODE_ENCRYPT, seed.getBytes(), DEFAULT_IV, pair.getPrivate().getEncoded()));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The public key of a DER certificate, or of a PKCS#8 RSA private key; empty on failure. */
    public byte[] awGetPubKeyOfGeneratedX509(byte[] encoded) {
        try {
            return CryptoUtility.certFromBytes(encoded).getPublicKey().getEncoded();
        } catch (CertificateException notCertificate) {
            try {
                return publicKeyOf(CryptoUtility.privateKeyFromBytes(encoded)).getEncoded();
            } catch (GeneralSecurityException | RuntimeException e) {
                return new byte[0];
            }
        }
    }

    public byte[] awCreateEnvelopedCms(byte[] data, String certPath) {
        try {
            return CryptoUtility.createEnvelopedCms(data, readCertificate(certPath));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public byte[] awDecryptEnvelopedCms(byte[] envelopedCms, String privPath, String seed) {
        try {
            byte[] data = CryptoUtility.decryptEnvelopedCms(envelopedCms,
                    readPrivateKey(privPath, seed.getBytes(), DEFAULT_IV));
            return data == null ? new byte[0] : data;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The signed message, when its signer is the given certificate and that chains to the root. */
    public byte[] awVerifySignatureAndGetMessage(byte[] signedMessage, String certPath, String rootCertPath) {
        try {
            if (awValidateX509Certificate(certPath, rootCertPath)
                    && CryptoUtility.signedCmsHasTrustedSignature(signedMessage, readCertificate(certPath))) {
                return CryptoUtility.getMessageFromSignedCms(signedMessage);
            }
        } catch (Exception e) {
            // not verified
        }
        return new byte[0];
    }

    public byte[] awCreateSignedCms(byte[] message, String certPath, String privPath, String seed) {
        try {
            return signCms(message, readCertificate(certPath), readPrivateKey(privPath, seed.getBytes(), DEFAULT_IV));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public byte[] awCreateSignedCmsPKC12(byte[] message, String pkcs12Path, String password) {
        try (InputStream in = new FileInputStream(pkcs12Path)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            String alias = store.aliases().nextElement();
            return signCms(message, (X509Certificate) store.getCertificate(alias),
                    (PrivateKey) store.getKey(alias, password.toCharArray()));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    // ---- hashes and randomness ----

    public byte[] awGenerateSeedHash(byte[] seed, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(seed);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public byte[] awGenerateHMACSHA1(byte[] content, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(content);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public byte[] awGenerateFileHash(String path, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(Paths.get(path)));
        } catch (IOException | GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public byte[] awGenerateRandomByteArray(int length, byte[] seed) {
        SecureRandom random = new SecureRandom();
        random.setSeed(seed);
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public byte[] awGenAWSECKeyHash(byte[] data, AWSEC.AWSECHashAlgorithmType algorithm) {
        try {
            return MessageDigest.getInstance(algorithm.jcaName).digest(data);
        } catch (GeneralSecurityException | NullPointerException e) {
            return new byte[0];
        }
    }

    // ---- AWSEC ----

    public byte[] awDecryptAWSEC(byte[] key, byte[] iv, byte[] message, int cipherMode,
                                 AWSEC.AWSECPaddingType padding) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/" + padding.jcaName);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return aes.doFinal(message);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public byte[] awDecryptSegKey(String masterKeyHash, byte[] encIV, byte[] encKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(masterKeyHash.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
            ecb.init(Cipher.DECRYPT_MODE, key);
            Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbc.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ecb.doFinal(encIV)));
            return cbc.doFinal(encKey);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    // ---- shared with the stand-in server ----

    public static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A certificate whose CN is subject as given, signed by signingKey for issuer, or self-signed when issuer is null. */
    public static X509Certificate issueCertificate(String subject, PublicKey key, X500Principal issuer,
                                                   PrivateKey signingKey) throws Exception {
        X500Principal subjectName = new X500Principal(
                new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, subject).build().getEncoded());
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer == null ? subjectName : issuer,
                new BigInteger(63, RANDOM), new Date(now - 86400000L), new Date(now + 3650L * 86400000L),
                subjectName, key);
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signingKey)));
    }

    /** Signed CMS carrying the message and the signer's certificate. */
    public static byte[] signCms(byte[] message, X509Certificate cert, PrivateKey key) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        return generator.generate(new CMSProcessableByteArray(message), true).getEncoded();
    }

    // ---- helpers ----

    private static byte[] cipher(int mode, byte[] seed, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode == OpenSSLCryptUtil.MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed), "AES"),
                new IvParameterSpec(iv, 0, 16));
        return aes.doFinal(data);
    }

    private static PrivateKey readPrivateKey(String path, byte[] seed, byte[] iv)
            throws IOException, GeneralSecurityException {
        return CryptoUtility.privateKeyFromBytes(cipher(OpenSSLCryptUtil.MODE_DECRYPT, seed, iv, Files.readAllBytes(Paths.get(path))));
    }

    private static PublicKey publicKeyOf(PrivateKey key) throws GeneralSecurityException {
        RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
    }

    private static X509Certificate readCertificate(String path) throws IOException, CertificateException {
        return CryptoUtility.certFromBytes(Files.readAllBytes(Paths.get(path)));
    }

    private static void write(String path, byte[] data) throws IOException {
        Files.write(Paths.get(path), data);
    }
}
