/*
 * Wraps another POST message so that, when the secure channel is in use, its body is enveloped
 * before sending, its response is decoded before being handed back, and it is sent to the secure
 * channel URL. Otherwise the wrapped message's data, address and response pass through unchanged.
 * Each method decides by building a new SecureChannel from the configuration.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.lang.CryptoException;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

public class SecureMessage extends HttpPostMessage {
	/**
	 * Stays "Unassigned" when the wrapped message is not ISecurable; that case is only logged.
	 */
	private String envelopKey = "Unassigned";
	private HttpPostMessage mUnsecureMessage;
    private SecureChannelConfiguration mConfig;
	
	public SecureMessage(SecureChannelConfiguration securityConfig, HttpPostMessage unsecureMessage) {
        super(securityConfig != null ? securityConfig.getUserAgent() : "");
        // A null configuration becomes an empty one, and the user agent becomes "", so later calls
        // always have a configuration.
        mConfig = securityConfig == null ? new SecureChannelConfiguration() : securityConfig;
		mUnsecureMessage = unsecureMessage;
		
		if (unsecureMessage instanceof ISecurable) {
			envelopKey = ((ISecurable) unsecureMessage).getEnvelopKey();
		} else {
			Logger.e(this + " does not implement Securable!");
		}
	}

	@Override
	public byte[] getPostData() {
		byte[] postData = mUnsecureMessage.getPostData();
		
		// A null body is returned as is, never enveloped.
		if (postData != null) {
	        SecureChannel sc = new SecureChannel(mConfig);
	        
	        if (sc.useSecureChannel()) postData = sc.envelopeMessage(envelopKey, postData);
		}
		
		return postData;
	}
	
	@Override
	public void onResponse(byte[] response) {		
        SecureChannel sc = new SecureChannel(mConfig);
        
        // Only a non-empty HTTP 200 body is decoded; error responses reach the wrapped message
        // raw.
        boolean decodeable = response.length > 0 && this.getResponseStatusCode() == 200;
        
        if (sc.useSecureChannel() && decodeable) {
            try{
                response = sc.decodeMessage(response);
            }catch(CryptoException e){
                Logger.e("Couldn't decode the secure message!", e);
                // On a decode failure the wrapped message receives an empty array rather than the
                // undecoded bytes.
                response = new byte[0];
            }
	    }
		
		mUnsecureMessage.onResponse(response);
	}
	
	@Override
	public HttpServerConnection getServerAddress() {
		SecureChannel sc = new SecureChannel(mConfig);
		// In secure mode the address comes from the channel URL that check-in stored in the
		// configuration.
		return sc.useSecureChannel() ? HttpServerConnection.parse(mConfig.getSecureChannelUrl(), true) : mUnsecureMessage.getServerAddress();
	}

	@Override
	public String getContentType() {
		return mUnsecureMessage.getContentType();
	}
	
	@Override
	public String toString() {
		return mUnsecureMessage.toString();
	}
	
    /**
     * Increased connection timeout (5 minutes) for all secure messages.
     */
	@Override
    protected int getConnectionTimeout()
    {
        return 300000;
    }
	
    /**
     * Increased SO Timeout (5 minutes) for all secure messages.
     */
	@Override
    protected int getSoTimeout()
    {
        return 300000;
    }
}
