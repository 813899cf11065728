/*
 * Runs the one-time secure channel setup. It checks the arguments and requests the server
 * certificate. It writes that certificate to app-private storage and checks it against the bundled
 * root certificate, then generates the device's self-signed identity. Last, it performs a check-in
 * whose response supplies the security level and the secure channel URL. Every step shares the
 * static mConfig, which setup replaces on each call and the helpers read and fill, so the helpers
 * work only after setup has created it. A failing step ends setup through handleSetupFailure,
 * which returns a new empty configuration instead of the partly filled one.
 */
package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.util.CryptoUtility;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class SecureChannelUtility
{
    /**
     * These names are resolved inside the app's private files directory, both by openFileOutput
     * and by the File paths built from getFilesDir.
     */
    public static final String SERVER_CERT_NAME = "serverCert.cer";
    public static final String IDENTITY_CERT = "selfSignedCert.cer";
    public static final String IDENTITY_PRIVATE_KEY = "certPkey.enc";
    /** Seed that protects the identity key file; signing and decrypting read the key with it. */
    static final String IDENTITY_KEY_SEED = "CERT_PASSWORD_PLACEHOLDER";
    
    /**
     * Replaced at the start of every setup call and then filled step by step by the private
     * helpers, which read the user agent and device uid from it.
     */
    private static SecureChannelConfiguration mConfig;
    
    
	private SecureChannelUtility()
	{
	    
	}
	
	
	/**
	 * Request a certificate from the LanriLor Server, store it locally in the FileSystem,
	 * create the device identity and perform the secure channel check-in.
	 * 
	 * @param userAgent The User-Agent used for the requests.
	 * @param packageId The device applicationId.
	 * @param deviceUid The unique id of the device.
     * @param endpoint The endpoint to perform a certificate request.
	 * @param assetManager Contains and retrieves the Root CA Certificate.
	 * @param appContext The application's context.
	 * @return The resulting configuration; an empty configuration if an argument is missing or a setup step failed
	 */
	public static SecureChannelConfiguration setup(String userAgent, String packageId, String deviceUid, String endpoint, AssetManager assetManager, Context appContext)
	{
	    // Created before the argument checks, so even the early returns hand back a non-null,
	    // empty configuration.
	    mConfig = new SecureChannelConfiguration();
	    
	    // Each missing argument returns the empty configuration without logging or any request;
	    // appContext is not checked here.
	    if (userAgent == null || userAgent.length() == 0){
            return mConfig;
        }
	    if (deviceUid == null || deviceUid.length() == 0){
	        return mConfig;
	    }
	    if (endpoint == null || endpoint.length() == 0){
	        return mConfig;
	    }
	    else if (packageId == null || packageId.length() == 0){
            return mConfig;
        }
        else if (assetManager == null){
            return mConfig;
        }
	    
	    // These must be set before doCertificateRequest, which reads the user agent and device uid
	    // from mConfig.
	    mConfig.setUserAgent(userAgent);
	    mConfig.setDeviceUid(deviceUid);
	    mConfig.setPackageId(packageId);

	    // The response carries both the server certificate bytes and the check-in URL used further
	    // down.
	    CertificateResponse certResp = doCertificateRequest(endpoint);
		if(certResp == null)
		{
	        return handleSetupFailure(SetupFailureReason.CERTIFICATE_REQUEST_FAILED);
		}
		
        byte[] serverCertCER = certResp.getServerCertificateByte();
	    // The server certificate is stored and validated before the identity is generated and
	    // before check-in is sent; each failure maps to its own reason.
	    if(!storeServerCert(appContext, serverCertCER)){
	        return handleSetupFailure(SetupFailureReason.SERVER_CERTIFICATE_INVALID);
	    }
        if(!createAndSetIdentity(appContext)){
            return handleSetupFailure(SetupFailureReason.DEVICE_IDENTITY_CREATION_FAILED);
        }
	    // The message is built from mConfig after the server certificate path and device identity
	    // have been stored in it.
	    CheckInMessage checkInMessage = new CheckInMessage(mConfig, certResp.getCheckInUrl());
        CheckInResponse checkInResp = doCheckIn(checkInMessage);
        if (checkInResp == null ){
            return handleSetupFailure(SetupFailureReason.CHECK_IN_FAILED);
        }

        // Only a successful check-in copies its security level and channel URL into the returned
        // configuration.
        mConfig.setSecurityLevel(checkInResp.getSecurityLevel());
        mConfig.setSecureChannelUrl(checkInResp.getChannelUrl());
        //All steps processed without error, return the object containing the results of setup.
        return mConfig;
	}
	
	
	/**
	 * Overwrites any earlier certificate file, since MODE_PRIVATE truncates it. Any exception
	 * while writing returns false, including the one thrown for a null array. Only a file that
	 * passes serverCertValid has its path recorded in mConfig.
	 */
	private static boolean storeServerCert(Context appContext, byte[] serverCertCER){
	    boolean successful = false;
	    try
	    {
	        FileOutputStream fos = appContext.openFileOutput(SERVER_CERT_NAME, Context.MODE_PRIVATE);
	        try
	        {
	            fos.write(serverCertCER, 0, serverCertCER.length);
	            fos.flush();
	        }
	        finally
	        {
	            // Closing in finally releases the stream even when the write throws.
	            fos.close();
	        }
	    }
	    catch (Exception e)
	    {
	        return successful;
	    }
	    
	    File serverCert = new File(appContext.getFilesDir().getAbsolutePath() + "/" + SERVER_CERT_NAME);
	    if(serverCertCER != null && serverCertValid(serverCert)){
	        mConfig.setServerCertificate(serverCert.getAbsolutePath());
	        successful = true;
	    }
	    
	    return successful;
	}
	
	
	/**
	 * Opening and closing each file with MODE_PRIVATE truncates any earlier identity, leaving both
	 * files empty for generation. createNewFile then finds them present, and its IOException is
	 * only logged. The paths are recorded only when generation reports success.
	 */
	private static boolean createAndSetIdentity(Context appContext){
	    boolean successful = false;
        try
        {
            appContext.openFileOutput(IDENTITY_CERT, Context.MODE_PRIVATE).close();
            appContext.openFileOutput(IDENTITY_PRIVATE_KEY, Context.MODE_PRIVATE).close();
        }
        catch (Exception e)
        {
            return successful;
        }
        
        File ssCertFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + IDENTITY_CERT);
        File pkeyFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + IDENTITY_PRIVATE_KEY);
        
        try {
            ssCertFile.createNewFile();
            pkeyFile.createNewFile();
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
        }
       
        if(generateDeviceIdentity(ssCertFile.getAbsolutePath(), pkeyFile.getAbsolutePath())){
            CryptoUtility.CertificateAndPrivateKey deviceIdentity = new CryptoUtility.CertificateAndPrivateKey(ssCertFile.getAbsolutePath(), pkeyFile.getAbsolutePath());
            mConfig.setDeviceIdentity(deviceIdentity);
            successful = true;
        }
        return successful;
	}
	
	
	/**
	 * Logs a general warning, then one specific to the reason.
	 */
	private static SecureChannelConfiguration handleSetupFailure(SetupFailureReason type){
	    Logger.w("Secure channel setup failed, check the server logs.");
        
        switch(type)
        {
            case CERTIFICATE_REQUEST_FAILED:
                Logger.w("Certificate request message was unsuccessful.");
                break;
            case SERVER_CERTIFICATE_INVALID:
                Logger.w("The server certificate is untrusted.");
                break;
            case DEVICE_IDENTITY_CREATION_FAILED:
                Logger.w("Could not create device identity.");
                break;
            case CHECK_IN_FAILED:
                Logger.w("Check-in message failed.");
                break;
            default:
                break;
        }
        // The level is set on the shared configuration, while the caller receives a separate, new
        // empty configuration.
        mConfig.setSecurityLevel(SecurityLevel.NONE);
	    return new SecureChannelConfiguration();
	}
	
	
	/**
	 * A malformed URL is only logged, and the status check then decides. The response is returned
	 * only for HTTP 200 with a valid body; otherwise null, which setup maps to
	 * CERTIFICATE_REQUEST_FAILED.
	 */
	private static CertificateResponse doCertificateRequest(String certUrl){
        CertificateRequestMessage certReq = new CertificateRequestMessage(mConfig.getUserAgent(), mConfig.getDeviceUid() , certUrl);
        try
        {
            certReq.send();
        }
        catch (MalformedURLException e)
        {
            Logger.e("The server certificate request endpoint was invalid.", e);
        }
        return certReq.getResponseStatusCode() == HttpURLConnection.HTTP_OK && certReq.getResponse().isValid() ? certReq.getResponse() : null;
    }
	
	
    /**
     * Returns false when the bundled root certificate can't be loaded (logged) or when either file
     * is absent; otherwise it returns the OpenSSL verdict for the server certificate against the
     * root.
     */
    private static boolean serverCertValid(File serverCert){
        boolean validCert = false;
        File rootCert = null;
        try
        {
            rootCert = OpenSSLCryptUtil.getLanriLorRootCertificate();
        }
        catch (IOException e)
        {
            Logger.e("The certificate that was bundled with the agent is corrupt.", e);
        }
        
        if(rootCert != null && rootCert.exists() && serverCert.exists()){
            validCert = OpenSSLCryptUtil.getInstance().validateCert(serverCert.getAbsolutePath(), rootCert.getAbsolutePath());
        }
        
        return validCert;
    }
    
    
    /**
     * Passes the device uid from mConfig and IDENTITY_KEY_SEED, so it must run after setup has
     * stored the uid.
     */
    private static boolean generateDeviceIdentity(String certFile, String privateKeyFile){
        return OpenSSLCryptUtil.getInstance().generateX509Certificate(certFile, mConfig.getDeviceUid(), privateKeyFile, IDENTITY_KEY_SEED);
    }
    
    
    /**
     * Returns null, and sets NONE on the shared configuration, when the status is not 200 or the
     * response fails validation against the challenge this message sent.
     */
    private static CheckInResponse doCheckIn(CheckInMessage checkInMsg){
        try
        {
            checkInMsg.send();
        }
        catch (MalformedURLException e)
        {
            Logger.e("The check-in URL is malformed.", e);
        }
        CheckInResponse resp = checkInMsg.getResponse();
        if(checkInMsg.getResponseStatusCode() != HttpURLConnection.HTTP_OK || !resp.isValid(checkInMsg.getChallenge()))
        {
            Logger.w("Secure Channel checkin has failed! Reverting to insecure communication.");
            mConfig.setSecurityLevel(SecurityLevel.NONE);
            resp = null;
        }

        return resp;
    }
	
    /**
     * Selects which specific warning handleSetupFailure logs.
     */
    private enum SetupFailureReason
    {
        CERTIFICATE_REQUEST_FAILED,
        SERVER_CERTIFICATE_INVALID,
        DEVICE_IDENTITY_CREATION_FAILED,
        CHECK_IN_FAILED
    }
}
