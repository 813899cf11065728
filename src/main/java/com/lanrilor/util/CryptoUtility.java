package com.lanrilor.util;

import android.content.res.AssetManager;

import com.lanrilor.core.Guard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.Iterator;

import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSEnvelopedDataParser;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataParser;
import org.spongycastle.cms.CMSTypedData;
import org.spongycastle.cms.CMSTypedStream;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.RecipientInformationStore;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.SignerInformationStore;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.cms.jcajce.JcaX509CertSelectorConverter;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.operator.OperatorCreationException;

/**
 * A utility class to handle S/MIME stuff.
 */
public class CryptoUtility {
    
    private final static String ROOT_AW_CERT_NAME = "AWDSRoot.cer";
    
    /**
     * Load the LanriLor root certificate from the assets.
     */
    public static X509Certificate getLanriLorRootCertificate(final AssetManager assetManager) throws CertificateException, IOException {
        final InputStream is = assetManager.open(ROOT_AW_CERT_NAME);
        try {
            final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certFactory.generateCertificate(is);
        } finally {
            is.close();
        }
    }
    
    /**
     * Takes a byte array containing a cert and converts it to a certificate.
     */
    public static X509Certificate certFromBytes(final byte[] encodedCert) throws CertificateException {
        final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(encodedCert));
    }
    
    /**
     * Takes a byte array containing a PrivateKey and converts it to a Private Key.
     */
    public static PrivateKey privateKeyFromBytes(final byte[] encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final KeyFactory factory = KeyFactory.getInstance("RSA");
        final KeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        return factory.generatePrivate(keySpec);
    }
    

    /**
     * 
     * A simple class to wrap the cert and key paths that are used during signing operations
     *
     */
    public final static class CertificateAndPrivateKey {
        public final String certificatePath;
        public final String privateKeyPath;
        
        public CertificateAndPrivateKey(final String cert, final String pk) {
            this.certificatePath = cert;
            this.privateKeyPath = pk;
        }
    }  
    
    /**
     * Creates a CMS Enveloped message(encrypted only)
     * @param messageToEnvelope the message that is enveloped
     * @param recipientCert the owner of the key used to encrypt the message
     * @return a byte array containing the envelope
     * @throws CertificateEncodingException
     * @throws OperatorCreationException
     * @throws CMSException
     * @throws IOException
     */
    public static byte[] createEnvelopedCms(final byte[] messageToEnvelope, final X509Certificate recipientCert) throws 
        CertificateEncodingException, OperatorCreationException, CMSException, IOException {

        final CMSEnvelopedDataGenerator envelopedDataGen = new CMSEnvelopedDataGenerator();

        final CMSTypedData encryptedMsg = new CMSProcessableByteArray(messageToEnvelope);
        envelopedDataGen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipientCert)
            .setProvider("BC"));
        
        final CMSEnvelopedData encryptedData = envelopedDataGen.generate(
            encryptedMsg,
            new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC)
            .setProvider("BC").build());
            
        return encryptedData.getEncoded();
    }
    
    /**
     * Decrypts a CMS Enveloped message(encrypted only)
     * @param encryptedMsg the message that is enveloped
     * @param decryptionKey the private key used to decrypt the message
     * @return a byte array containing the decrypted message
     * @throws CMSException
     * @throws IOException
     * @throws NoSuchProviderException
     */
    public static byte[] decryptEnvelopedCms(final byte[] encryptedMsg, final PrivateKey decryptionKey) 
        throws CMSException, IOException, NoSuchProviderException {
        Guard.argumentIsNotNull(encryptedMsg);
        Guard.argumentIsNotNull(decryptionKey);
        byte[] decryptedData = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Read the encrypted content.
            final CMSEnvelopedDataParser cmsParser = new CMSEnvelopedDataParser(encryptedMsg);

            // Read the recipients.
            final RecipientInformationStore recipients = cmsParser.getRecipientInfos();
            final Collection<RecipientInformation> c = recipients.getRecipients();
            final Iterator<RecipientInformation> it = c.iterator();

            // Only the first recipient is used.
            if (it.hasNext()) {
                // Get the recipient, and its data.
                final RecipientInformation recipient = it.next();
                final CMSTypedStream recData = recipient.getContentStream(decryptionKey, "BC");
                final InputStream is = recData.getContentStream();

                // Read the content and write it to a byte stream.
                int n;
                final byte[] buffer = new byte[1024];
                while ((n = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, n);
                }
                baos.flush();

                // Store decrypted data.
                decryptedData = baos.toByteArray();
            }
        }
        finally {
            if(baos != null) {
                baos.close();
            }
        }
        return decryptedData;
    }
    
    
    /**
     * Checks whether a signed CMS message carries a signature from the trusted certificate
     * @param signedMsg a signed CMS message
     * @param trustedCert the certificate to trust
     * @return true if we trust the message as determined by the trusted cert
     * @throws CertStoreException
     * @throws CMSException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public static boolean signedCmsHasTrustedSignature(final byte[] signedMsg, final X509Certificate trustedCert)
        throws CertStoreException, CMSException, NoSuchAlgorithmException, NoSuchProviderException, IOException {
        Guard.argumentIsNotNull(signedMsg);
        Guard.argumentIsNotNull(trustedCert);
        boolean hasTrustedSignature = false;

        final CMSSignedDataParser cmsParser = new CMSSignedDataParser(signedMsg);


        // The entire stream must be read first.
        cmsParser.getSignedContent().drain();

        // Get certificates and CRLs embedded into the data
        final CertStore certs = cmsParser.getCertificatesAndCRLs("Collection", "BC");

        // Verify with all signers
        final SignerInformationStore signers = cmsParser.getSignerInfos();
        final Collection<SignerInformation> c = signers.getSigners();
        final Iterator<SignerInformation> it = c.iterator();

        while (it.hasNext() && !hasTrustedSignature) {
            final SignerInformation signer = it.next();
            final Collection<X509Certificate> certCollection = (Collection<X509Certificate>) certs
                .getCertificates(new JcaX509CertSelectorConverter().getCertSelector(signer.getSID()));

            final Iterator<X509Certificate> certIt = certCollection.iterator();
            if (certIt.hasNext()) {
                final X509Certificate cert = certIt.next();
                hasTrustedSignature = trustedCert.equals(cert) && isSignatureValid(signer, cert);
            }
        }

        return hasTrustedSignature;
    }

    private static boolean isSignatureValid(final SignerInformation signer, final X509Certificate cert)
        throws CMSException {
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert));
        }
        catch (OperatorCreationException e) {
            return false;
        }
    }
    

    /**
     * Get the message inside of a signed CMS message
     * @param signedCms a byte array representing a signed message
     * @return a byte array of the message embedded in the SignedCMS
     * @throws CMSException
     * @throws IOException
     */
    public static byte[] getMessageFromSignedCms(final byte[] signedCms) throws CMSException, IOException {
        Guard.argumentIsNotNull(signedCms);

        final CMSSignedDataParser cmsParser = new CMSSignedDataParser(signedCms);
        
        int n;
        final byte[] buffer = new byte[1024];
        final ByteArrayOutputStream signedStream = new ByteArrayOutputStream();
        final InputStream is = cmsParser.getSignedContent().getContentStream();
        // Reads and writes the signed content stream.
        while ((n = is.read(buffer)) > 0) {
            signedStream.write(buffer, 0, n);
        }
        return signedStream.toByteArray();
    }
}
