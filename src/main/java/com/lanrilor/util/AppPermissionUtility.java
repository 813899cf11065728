package com.lanrilor.util;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

/**
 * Wrapper for {@link com.lanrilor.util.AbsAppPermissionUtility}. Provides
 * method to fetch the public key for the given key bytes.
 */
public final class AppPermissionUtility extends AbsAppPermissionUtility {

    @Override
    protected byte[] getPublicKey(final byte[] abPrivateKey) {
        byte[] pubKey = null;
        if (abPrivateKey != null) {
            pubKey = OpenSSLCryptUtil.getInstance().fetchPubKey(abPrivateKey);
        }
        return pubKey;
    }
}
