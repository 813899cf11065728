package com.lanrilor.util;

/**
 * Base of the app permission utilities: gives the public key for the given key bytes.
 */
public abstract class AbsAppPermissionUtility {

    protected abstract byte[] getPublicKey(final byte[] abPrivateKey);
}
