/*
 * Keeps a random master key in the default SharedPreferences, encrypted under a key derived from a
 * passcode with PBKDF2, and uses the decrypted master key for string, byte, file and key-store
 * operations through OpenSSLCryptUtil. Each initialize overload first sets mSettings and mHmac,
 * then sets sPasscodeKey from a derived key whose SHA-256 seed hash matches the stored hash, from
 * the subclass's escrowed key, or by re-encrypting the master key under a new derived key. Data
 * methods check hasDk and then call retrieveMasterKey, which decrypts the stored master key again
 * on every call. The PBKDF2 salt mixes the caller's salt, a random vector saved in preferences and
 * a fixed constant. Subclasses supply escrowKey and getEscrowedKey, and the outcome of each escrow
 * is stored as a boolean.
 */
package com.lanrilor.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * <p/>
 * This class can be extended to create a custom MasterKeyManager.
 * It handles the storage and retrieval of the DK (Derived Key) and the
 * master key.  The DK is derived from the user's passcode and salt
 * with PBKDF2.  The DK is used to encrypt the stored master key, and the
 * master key is used to encrypt and decrypt application data.
 * <p/>
 * The DK is held in memory by this class; the master key is decrypted
 * from the preferences whenever it is needed.
 */
public abstract class MasterKeyManager
{

    /**
     * Used as the tag for every Log call in this class.
     */
    public static final String TAG = "OpenSSLCryptUtil";

    /**
     * Preference key for the master key, encrypted with the DK; a missing or empty value makes
     * checkMasterkey create a new master key.
     */
    private static final String MASTER_KEY_ALIAS = "master_encryption_key";

    /**
     * The alias used to save the Derived Key hash value.
     */
    private static final String DK_HASH_ALIAS = "hashed_dk";

    /**
     * Preference key for the Base64 form of the random vector mixed into the salt; once stored it
     * is reused, so the same passcode and salt give the same DK.
     */
    private static final String VECTOR = "Vector";

    /**
     * Preference key for a boolean that records whether the last escrow attempt succeeded;
     * isKeyEscrowed reads it with a default of false.
     */
    private static final String ESCROWED_ALIAS = "keyIsEscrowed";

    /**
     * Instance read by escrowCurrentKey; clearCache resets it to null.
     */
    protected static MasterKeyManager mInstance = null;

    /**
     * The DK as a String built from the raw PBKDF2 bytes; while it is null or empty, hasDk is
     * false and the data methods return null or only log.
     */
    private String sPasscodeKey = null; // DK

    /**
     * Set by every initialize overload and by isPasscodeAndSaltValid; any method that reads or
     * writes preferences needs it set first.
     */
    private SharedPreferences mSettings;

    /**
     * Caller-supplied value; the passcode-change initialize replaces it with its decrypted form
     * once a DK is accepted.
     */
    protected String mHmac = null;

    /**
     * Created on first use by getAWCryptoInstance.
     */
    private static OpenSSLCryptUtil awCryptoInstance = null;

    /**
     * Leaves mSettings null, so an initialize overload must run before any other method.
     */
    protected MasterKeyManager()
    {
    }

    protected MasterKeyManager(Context context, String passcode, String chosenSalt, String hmac, boolean useEscrowedKey)
    {
        initialize(context, passcode, chosenSalt, hmac, useEscrowedKey);
    }

    /**
     * On a first run, checkMasterkey creates the master key and sets sPasscodeKey, so control goes
     * to the escrow branch. Otherwise the derived key is accepted if its hash matches, replaced by
     * the escrowed key, or passed to updateDk. A derivation exception is swallowed and leaves
     * sPasscodeKey null.
     */
    public void initialize(Context context, String passcode, String chosenSalt, String hmac, boolean useEscrowedKey)
    {
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        mHmac = hmac;
        // Must follow the mSettings assignment because it reads preferences.
        checkMasterkey(passcode, chosenSalt);
        if (sPasscodeKey == null)
        {
            try
            {
                String newKey = genPBKDF2(passcode, chosenSalt);
                if (isCurrentDk(newKey))
                {
                    sPasscodeKey = newKey;
                }
                else
                {
                    // The escrowed key is taken as it is and is not checked against the stored
                    // hash.
                    if (useEscrowedKey)
                    {
                        sPasscodeKey = getEscrowedKey();
                    }
                    else
                    {
                        // Decrypts the master key with the escrowed old DK and stores it again,
                        // encrypted under newKey.
                        updateDk(newKey);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            // escrowCurrentKey is static and escrows the DK of mInstance, not of this object; it
            // does nothing when mInstance is null.
            escrowCurrentKey();
        }
    }

    protected MasterKeyManager(Context context, String derivedKey, String hmac, boolean useEscrowedKey)
    {
        initialize(context, derivedKey, hmac, useEscrowedKey);
    }

    /**
     * Takes an already derived key and skips checkMasterkey, so no master key is created here when
     * none is stored.
     */
    public void initialize(Context context, String derivedKey, String hmac, boolean useEscrowedKey)
    {
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        mHmac = hmac;
        if (sPasscodeKey == null)
        {
            try
            {
                if (isCurrentDk(derivedKey))
                {
                    sPasscodeKey = derivedKey;
                }
                else
                {
                    if (useEscrowedKey)
                    {
                        sPasscodeKey = getEscrowedKey();
                    }
                    else
                    {
                        updateDk(derivedKey);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            escrowCurrentKey();
        }
    }

    protected MasterKeyManager(Context context, String oldPasscode, String newPasscode,
                               String chosenSalt, String encryptedHmac)
    {
        initialize(context, oldPasscode, newPasscode, chosenSalt, encryptedHmac);
    }

    /**
     * The old passcode is tried first; if it matches, the master key is moved to the new DK.
     * Otherwise the new passcode is tried, because it may already be the current one. If neither
     * hash matches, sPasscodeKey stays null.
     */
    public void initialize(Context context, String oldPasscode, String newPasscode, String chosenSalt,
                           String encryptedHmac)
    {
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        mHmac = encryptedHmac;
        // Uses the new passcode, so on a first run the fresh master key is stored under the new
        // DK.
        checkMasterkey(newPasscode, chosenSalt);
        if (sPasscodeKey == null)
        {
            try
            {
                String oldKey = genPBKDF2(oldPasscode, chosenSalt);
                boolean oldDkValid = isCurrentDk(oldKey);
                if (oldDkValid)
                {
                    //old passcode is valid and has been authenticated
                    sPasscodeKey = oldKey;
                    // Needs sPasscodeKey set on the line above, because decryption goes through
                    // retrieveMasterKey.
                    mHmac = decodeAndDecryptString(encryptedHmac);
                    String newKey = genPBKDF2(newPasscode, chosenSalt);
                    // retrieveMasterKey inside updateDk decrypts with sPasscodeKey, which equals
                    // oldKey at this point.
                    updateDk(oldKey, newKey);
                }
                else
                {
                    //if old passcode is no longer valid, this can indicate that the
                    //supplied passcode is already the new passcode
                    String newKey = genPBKDF2(newPasscode, chosenSalt);
                    boolean newDkValid = isCurrentDk(newKey);
                    if (newDkValid)
                    {
                        sPasscodeKey = newKey;
                        mHmac = decodeAndDecryptString(encryptedHmac);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception while doing initializaton " + e);
            }
        }
    }

    /**
     * An empty string, as written by clearMasterKey, counts as absent just as a missing entry
     * does.
     */
    private void checkMasterkey(String passcode, String chosenSalt)
    {
        String encMasterKey = mSettings.getString(MASTER_KEY_ALIAS, null);
        if (encMasterKey == null || encMasterKey.length() == 0)
        {
            initMasterKey(passcode, chosenSalt);
        }
    }

    private synchronized boolean updateDk(String newDk)
    {
        // A null escrowed key makes the two-argument updateDk return false without changing any
        // stored data.
        String oldDk = getEscrowedKey();
        // Set before the call so that retrieveMasterKey inside updateDk decrypts with the escrowed
        // key.
        sPasscodeKey = oldDk;
        return updateDk(oldDk, newDk);
    }

    /**
     * The master key is decrypted under the current sPasscodeKey before sPasscodeKey changes;
     * oldDk is only checked for null. The DK, its hash and the encrypted master key are replaced
     * only after escrowKey accepts the new DK.
     */
    public synchronized boolean updateDk(String oldDk, String newDk)
    {
        if (oldDk == null)
        {
            return false;
        }
        boolean success = false;

        // Get the master key
        String mkey = retrieveMasterKey();

        //escrow the new derived key
        if (!escrowKey(newDk))
        {
            // On escrow failure, sPasscodeKey and the stored key data stay as they were.
            setKeyEscrowStatus(false);
        }
        else
        {
            setKeyEscrowStatus(true);
            // Must precede saveMasterKey, which encrypts with sPasscodeKey.
            sPasscodeKey = newDk;
            // Save the new hashed DK
            saveDkHash(newDk);
            // Save the master key encrypted with the new DK
            saveMasterKey(mkey);
            success = true;
        }
        return success;
    }

    /**
     * Returns at once; the work runs on a low-priority thread and locks this instance again
     * through updatePasscodeBlocking.
     */
    public synchronized void updatePasscode(final String newPassword, final String chosenSalt, final String hmac)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                updatePasscodeBlocking(newPassword, chosenSalt, hmac);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Derivation failures are printed, and the DK and stored keys are left unchanged.
     */
    public synchronized void updatePasscodeBlocking(final String newPassword, final String chosenSalt, final String hmac)
    {
        try
        {
            mHmac = hmac;
            String passcodeKey = genPBKDF2(newPassword, chosenSalt);
            updateDk(passcodeKey);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the stored master key to the empty string and clears the cached instance.
     */
    public static void clearMasterKey(Context context)
    {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes "" rather than removing the entry, and checkMasterkey treats "" as absent, so the
        // next passcode initialize creates a new master key.
        e.putString(MASTER_KEY_ALIAS, "");
        e.commit();
        clearCache();
    }

    public static void clearCache()
    {
        mInstance = null;
    }

    /**
     * Returns null when there is no DK, the input is null or no master key is available, and
     * returns "" when decryption throws, so callers can tell these cases apart.
     */
    public String decodeAndDecryptString(String strToDecrypt)
    {
        String strReturn = null;
        if (hasDk() && strToDecrypt != null)
        {
            String masterKey = retrieveMasterKey();
            if (masterKey != null && masterKey.length() != 0)
            {
                try
                {
                    strReturn = decodeAndDecryptString(strToDecrypt, masterKey);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Decode and Decrypt String failed");
                    strReturn = "";
                }
            }
        }
        return strReturn;
    }

    public byte[] decodeAndDecryptByte(String byteArrayForDecryption)
    {
        // Returns null without a DK; with a DK, a missing master key also gives null through the
        // helper.
        return !hasDk() ? null : decodeAndDecryptByte(byteArrayForDecryption, retrieveMasterKey());
    }

    public void decryptFile(File encFile, File decFile)
    {
        // Without a DK this only logs, and the caller gets no failure signal.
        if(!hasDk())
        {
            Log.d(TAG,"DecryptFileFailed - Reinitialize MasterKeyManager");
        }
        else
        {
            getAWCryptoInstance().decryptFile(encFile, decFile, retrieveMasterKey());
        }
    }

    /**
     * Returns null without a DK; otherwise OpenSSLCryptUtil reads the file using the master key.
     */
    public byte[] getFileKeyAndIV(File encFile)
    {
        if (!hasDk())
        {
            Log.d(TAG, "GetFileKeyAndIV Failed - Reinitialize MasterKeyManager");
            return null;
        }
        return getAWCryptoInstance().getFileKeyAndIV(encFile, retrieveMasterKey());
    }

    private static byte[] decodeAndDecryptByte(String cypherString, String passcodeKey)
    {
        byte[] plainString = null;
        // Returns null for missing input or key, and an empty array when decryption throws.
        if (cypherString != null && passcodeKey != null && passcodeKey.length() != 0)
        {
            try
            {
                plainString = getAWCryptoInstance().decodeAndDecryptByte(cypherString, passcodeKey);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Decode and Decrypt Byte failed.");
                plainString = new byte[0];
            }
        }
        return plainString;

    }

    //Unlike the byte counterpart, exceptions from decryption are not caught here.
    private static String decodeAndDecryptString(String strToDecrypt, String passcodeKey)
    {
        String ret = null;
        if (strToDecrypt != null && passcodeKey != null && passcodeKey.length() != 0)
        {
            ret = getAWCryptoInstance().decodeAndDecryptString(strToDecrypt, passcodeKey);
        }
        return ret;
    }

    public String encryptAndEncodeString(String plainString)
    {
        // Returns null without a DK, and also for a null input or a missing master key.
        return !hasDk() ? null : encryptAndEncodeString(plainString, retrieveMasterKey());

    }

    public String encryptAndEncodeByte(byte[] byteArrayForEncryption)
    {
        return !hasDk() ? null : encryptAndEncodeByte(byteArrayForEncryption, retrieveMasterKey());
    }

    public void encryptFile(File plainFile, File encFile)
    {
        // Only the DK check gates this call; OpenSSLCryptUtil.encryptFile receives just the two
        // files.
        if(!hasDk())
        {
            Log.d(TAG,"EncryptFileFailed - Reinitialize MasterKeyManager");
        }
        else
        {
            getAWCryptoInstance().encryptFile(plainFile, encFile);
        }
    }

    public boolean updateRSASecurityUsingMasterKeyAndIV(String keyStoreSeed)
    {
        // Returns false without a DK.
        return !hasDk() ? false : getAWCryptoInstance().updateRSASecurityUsingMasterKeyAndIV(keyStoreSeed, retrieveMasterKey());
    }

    private static String encryptAndEncodeByte(byte[] byteArrayForEncryption, String passcodeKey)
    {
        String ret = null;
        // Returns null for a null array or an empty key; encryption exceptions propagate.
        if (byteArrayForEncryption != null && passcodeKey != null && passcodeKey.length() != 0)
        {
            ret = getAWCryptoInstance().encryptAndEncodeByte(byteArrayForEncryption, passcodeKey);
        }
        return ret;
    }

    private static String encryptAndEncodeString(String plainString, String passcodeKey)
    {
        String ret = null;
        // Same null rules as the byte variant.
        if (plainString != null && passcodeKey != null && passcodeKey.length() != 0)
        {
            ret = getAWCryptoInstance().encryptAndEncodeString(plainString, passcodeKey);
        }
        return ret;
    }

    public void createKeyStore()
    {
        // Without a DK this only logs.
        if(!hasDk())
        {
            Log.d(TAG, "createKeyStore failed - Reinitialize MasterKeyManager");
        }
        else
        {
            getAWCryptoInstance().createKeyStore(retrieveMasterKey());
        }
    }

    /**
     * sPasscodeKey is reset first, so a failed derivation leaves no stale DK and hasDk reports
     * false. On failure the new master key is dropped and nothing is stored, so the next
     * initialize tries again.
     */
    private synchronized void initMasterKey(String passcode, String chosenSalt)
    {
        //generate new master key to be used for database encryption
        String newKey = generateMasterKey();

        sPasscodeKey = null;
        //generate a new derived key
        try
        {
            sPasscodeKey = genPBKDF2(passcode, chosenSalt);
        }
        catch (Exception ignore)
        {
        }

        // The hash is saved before the master key, and both use the DK just derived.
        if (hasDk())
        {
            //save the dk hash for future verification
            saveDkHash(sPasscodeKey);
            //save the database key after encrypted with the derived key
            saveMasterKey(newKey);
        }
        else
        {
            clearCache();
        }
    }

    /**
     * Encrypts with sPasscodeKey, so the caller must first set the DK that the master key should
     * be stored under.
     */
    private void saveMasterKey(String masterKey)
    {
        //encrypt the master key using the derived key
        String encrypted = encryptAndEncodeString(masterKey, sPasscodeKey);
        SharedPreferences.Editor e = mSettings.edit();
        e.putString(MASTER_KEY_ALIAS, encrypted);
        e.commit();
    }

    /**
     * Retrieves the stored master key, decrypting it using the DK
     */
    protected String retrieveMasterKey()
    {
        String masterKey = null;
        // Read from preferences on every call, with no caching.
        String encrypted = mSettings.getString(MASTER_KEY_ALIAS, null);
        if (encrypted != null)
        {
            // Decryption exceptions are not caught and pass to the caller.
            masterKey = decodeAndDecryptString(encrypted, sPasscodeKey);
        }
        return masterKey;
    }

    /**
     * Created on first use and reused by all instances.
     */
    public static OpenSSLCryptUtil getAWCryptoInstance()
    {
        if (awCryptoInstance == null)
        {
            awCryptoInstance = OpenSSLCryptUtil.getInstance();
        }
        return awCryptoInstance;
    }

    /**
     * Generates a random 32 character alphanumeric master key
     *
     * @return the master key
     */
    @SuppressLint("TrulyRandom")
    private static String generateMasterKey()
    {
        // digits, lower case and upper case letters
        char[] symbols = new char[62];
        // Indexes 0 to 9 get codes 48 to 57, which are the digits '0' to '9'.
        for (int i = 0; i < 10; i++)
        {
            symbols[i] = (char) (48 + i);
        }
        for (int i = 10; i < 36; i++)
        {
            // Example: i = 10 gives 97, 'a', and i = 35 gives 122, 'z'.
            symbols[i] = (char) (97 + i - 10);
        }
        for (int i = 36; i < 62; i++)
        {
            // Example: i = 36 gives 65, 'A', and i = 61 gives 90, 'Z'.
            symbols[i] = (char) (65 + i - 36);
        }

        SecureRandom random = new SecureRandom();
        char[] buf = new char[32];
        for (int idx = 0; idx < buf.length; ++idx)
        {
            // nextInt(62) picks an index from 0 to 61, so all 62 symbols can appear.
            buf[idx] = symbols[random.nextInt(symbols.length)];
        }
        return new String(buf);
    }

    /**
     * Generates a salted PBKDF2 key (Derived Key)
     *
     * @param password   the passcode
     * @param chosenSalt the seed used to build the salt
     * @return the PBKDF2 derived key as a string. can be used for authenticating the user password
     * @throws NoSuchAlgorithmException if crypto algo cant be found
     * @throws InvalidKeySpecException  if there is a problem with the spec
     */
    protected String genPBKDF2(final String password, final String chosenSalt) throws NoSuchAlgorithmException,
            InvalidKeySpecException
    {
        // 256 bits gives 32 key bytes.
        final int derivedKeyLength = 256;
        final int iterations = 20000;
        final KeySpec spec = new PBEKeySpec(password.toCharArray(), getSalt(chosenSalt),
                iterations, derivedKeyLength);
        final SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        final byte[] key = f.generateSecret(spec).getEncoded();
        // The raw bytes are turned into a String with the platform charset; hashing and encryption
        // use this String, so every derivation must convert the same way for hashes to match.
        return key == null ? null : new String(key);
    }

    private byte[] getSalt(String chosenSalt)
    {
        String systemSpecificConstants = "A1rW4tchR0xin4t0R";
        // initVect may create and store the vector on its first call, so computing a salt can
        // write preferences.
        return generateKeyPhrase(chosenSalt, initVect(), systemSpecificConstants);
    }

    protected boolean hasDk()
    {
        return (sPasscodeKey != null && sPasscodeKey.length() > 0);
    }

    /**
     * Builds the salt from three segments: caller salt, vector and constant. A
     * UnsupportedEncodingException leaves the result empty.
     */
    private static byte[] generateKeyPhrase(String chosenSalt, byte[] retrievedVector, String systemConstants)
    {
        byte[] keyPhrase = new byte[0];
        try
        {
            // A null chosenSalt throws NullPointerException, which is not caught here and leaves
            // genPBKDF2.
            byte[] saltBytes = chosenSalt.getBytes("UTF-8");
            byte[] constantBytes = systemConstants.getBytes("UTF-8");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            writePhrase(baos, saltBytes, 11);
            writePhrase(baos, retrievedVector, 11);
            writePhrase(baos, constantBytes, 10);
            keyPhrase = baos.toByteArray();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return keyPhrase;
    }

    private static void writePhrase(ByteArrayOutputStream baos, byte[] bytes, int required)
    {
        // Inputs of up to required bytes are written whole and padded to ten bytes; longer inputs
        // are cut to required bytes. Example: a 15-byte salt with required 11 keeps its first 11
        // bytes.
        if (bytes.length <= required)
        {
            baos.write(bytes, 0, bytes.length);
            //pad short input up to ten bytes
            for (int i = bytes.length; i < 10; i++)
            {
                // Example: a 8-byte input is followed by 8|0x82 = 0x8A and 9|0x82 = 0x8B. An input
                // of 10 or 11 bytes gets no padding.
                baos.write(i | 0x82);
            }
        }
        else
        {
            baos.write(bytes, 0, required);
        }
    }

    private byte[] initVect()
    {
        byte[] retrievedVector = null;
        String vector = getVector();
        // Example: on a first run no vector is stored, so 16 random characters are created, saved
        // as Base64 and used directly.
        if (vector.length() == 0)
        {
            vector = randString(16);
            // The stored value is the Base64 of the same bytes returned below, so later decodes
            // give identical bytes and the salt stays stable.
            setVector(Base64.encodeToString(vector.getBytes(), Base64.DEFAULT));
            // randString characters are at least 0x81, so under a multi-byte charset such as UTF-8
            // this is more than 16 bytes.
            retrievedVector = vector.getBytes();
        }
        else
        {
            retrievedVector = Base64.decode(vector, Base64.DEFAULT);
        }
        return retrievedVector;
    }

    private String getVector()
    {
        return mSettings.getString(VECTOR, "");
    }

    private void setVector(String vector)
    {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(VECTOR, vector);
        editor.commit();
    }

    private String getDkHash()
    {
        return mSettings.getString(DK_HASH_ALIAS, null);
    }

    /**
     * Reads preferences from the given context, so it works before any initialize.
     */
    public static boolean hasDkHash(Context context)
    {
        String hash = PreferenceManager.getDefaultSharedPreferences(context).getString(DK_HASH_ALIAS, null);
        return (hash != null && hash.length() > 0);
    }

    /**
     * Stores only the SHA-256 seed hash of the DK, not the DK itself.
     */
    private void saveDkHash(String dk)
    {
        String hash = getAWCryptoInstance().generateSeedHash(dk, "SHA-256");
        SharedPreferences.Editor e = mSettings.edit();
        e.putString(DK_HASH_ALIAS, hash);
        e.commit();
    }

    /**
     * Returns false when no hash is stored, which is the case on a first run.
     */
    private boolean isCurrentDk(String dk)
    {
        String currentDkHash = getAWCryptoInstance().generateSeedHash(dk, "SHA-256");
        String oldHashString = getDkHash();
        if (oldHashString == null || oldHashString.length() == 0)
        {
            return false;
        }
        // Both sides are trimmed before they are compared.
        return currentDkHash.trim().equals(getDkHash().trim());
    }

    private static String randString(int len)
    {
        StringBuilder sb = new StringBuilder(len);
        SecureRandom sr = new SecureRandom();
        for (int i = 0; i < len; i++)
        {
            // The cast keeps the low 16 bits, and the OR sets bits 0 and 7; example: nextInt() = 0
            // gives char 0x81.
            sb.append((char) (sr.nextInt() | 0x81));
        }
        return sb.toString();
    }

    /**
     * updateDk only replaces the stored keys when this returns true.
     */
    public abstract boolean escrowKey(String key);

    /**
     * Escrows the current derived key of the cached instance on a background thread
     * and records whether escrow succeeded.
     *
     * @return true if the escrow thread was started
     */
    public static boolean escrowCurrentKey()
    {
        boolean result = false;
        // Copied into a final local so the thread keeps working on this instance even if
        // clearCache later sets mInstance to null.
        final MasterKeyManager mgr = mInstance;
        if (mgr != null && mgr.hasDk())
        {
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    boolean escrowSuccess = mgr.escrowKey();
                    mgr.setKeyEscrowStatus(escrowSuccess);
                }
            });
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            // true only means the thread started; the escrow outcome is available later through
            // isKeyEscrowed.
            result = true;
        }
        return result;
    }

    private void setKeyEscrowStatus(boolean status)
    {
        SharedPreferences.Editor e = mSettings.edit();
        e.putBoolean(ESCROWED_ALIAS, status);
        e.commit();
    }

    public boolean isKeyEscrowed()
    {
        return mSettings.getBoolean(ESCROWED_ALIAS, false);
    }

    /**
     * Its result becomes sPasscodeKey in initialize and the old DK in updateDk(String); a null
     * result makes that updateDk return false.
     */
    public abstract String getEscrowedKey();

    public boolean escrowKey()
    {
        // Returns false without a DK.
        return sPasscodeKey == null ? false : escrowKey(sPasscodeKey);
    }

    /**
     * Sets the DK without checking it against the stored hash.
     */
    protected void setDk(String dk)
    {
        sPasscodeKey = dk;
    }

    public String getDk()
    {
        // Base64.DEFAULT output ends with a newline.
        return sPasscodeKey == null ? null : Base64.encodeToString(sPasscodeKey.getBytes(), Base64.DEFAULT); //just get byte array of String and Base64 encode that
    }

    public void clearDKFromMemory()
    {
        sPasscodeKey = null;
    }

    /**
     * Derives a key into a local, so sPasscodeKey is left alone, but mSettings is replaced. It
     * decrypts the stored master key, decrypts the sample and compares the result to the expected
     * text. Any exception or empty result gives false.
     */
    public boolean isPasscodeAndSaltValid(Context context, String passcode, String chosenSalt, byte[] encDataToBeVerified,
                                          String dataToBeVerified)
    {
        boolean valid = false;

        if (encDataToBeVerified == null || encDataToBeVerified.length <= 0 || TextUtils.isEmpty(passcode) || TextUtils.isEmpty(dataToBeVerified))
        {
            return valid;
        }

        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        try
        {
            String passcodeKey = genPBKDF2(passcode, chosenSalt);
            if (!TextUtils.isEmpty(passcodeKey))
            {
                String encryptedMasterKey = mSettings.getString(MASTER_KEY_ALIAS, null);
                if (!TextUtils.isEmpty(encryptedMasterKey))
                {
                    // The byte helper returns an empty array when decryption fails, so the length
                    // check below also covers failure.
                    byte[] masterKeyByte = decodeAndDecryptByte(encryptedMasterKey, passcodeKey);
                    if (masterKeyByte != null && masterKeyByte.length > 0)
                    {
                        String masterKey = new String(masterKeyByte);
                        byte[] plainDataToBeVerified = getAWCryptoInstance().decryptByte(encDataToBeVerified, masterKey);
                        if (plainDataToBeVerified != null && plainDataToBeVerified.length > 0)
                        {
                            valid = dataToBeVerified.equals(new String(plainDataToBeVerified));
                        }
                    }
                }
            }
        }
        catch (Exception failedValidation)
        {
            //failed validation; the exception is not passed on to the caller.
            Log.e(TAG, "Failure in validation.");
        }
        return valid;
    }

    /**
     * Returns null when there is no DK, the input is null, no master key is available or
     * decryption throws.
     */
    public byte[] decryptBytes(byte[] encryptedBytes)
    {
        byte[] plainBytes = null;
        if (hasDk() && encryptedBytes != null)
        {
            String masterKey = retrieveMasterKey();
            if (masterKey != null && masterKey.length() != 0)
            {
                try
                {
                    plainBytes = OpenSSLCryptUtil.getInstance().decryptByte(encryptedBytes, masterKey);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Decrypt bytes failed");
                }
            }
        }
        return plainBytes;
    }

    /**
     * Same null rules as decryptBytes, using encryptByte with the master key.
     */
    public byte[] encryptBytes(byte[] bytes)
    {
        byte[] encryptedBytes = null;
        if (hasDk() && bytes != null)
        {
            String masterKey = retrieveMasterKey();
            if (masterKey != null && masterKey.length() != 0)
            {
                try
                {
                    encryptedBytes = OpenSSLCryptUtil.getInstance().encryptByte(bytes, masterKey);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Encrypt bytes failed");
                }
            }
        }
        return encryptedBytes;
    }
}
