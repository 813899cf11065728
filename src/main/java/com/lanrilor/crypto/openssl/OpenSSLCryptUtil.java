/*
 * Wraps one shared native OpenSSLWrapper behind a process-wide singleton. The singleton encrypts
 * and decrypts strings, bytes and files, manages an RSA key pair kept in the app's private files
 * directory, and exposes CMS, X.509, hash, HMAC and random-byte operations. The constructor loads
 * the native libraries once and keeps the wrapper, the load state and the application context in
 * static fields shared by every instance. getInstance can only build an instance after
 * createInstance or an earlier construction has set that context. Apart from setup in the
 * constructor, each call on the shared wrapper instance holds one static ReentrantLock, so these
 * native calls run one at a time. String helpers add Base64 and a "~~" prefix on top of the byte
 * cipher.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.crypto.util.BasicUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OpenSSLCryptUtil implements IOpenSSLCryptUtil
{

    /**
     * isEncrypted checks only for this prefix, so any plain string that starts with "~~" is
     * treated as ciphertext by decrypt and is returned unchanged by encrypt(String).
     */
    private final String ENCRYPTER_PREFIX = "~~";
    /**
     * Passed as the mode argument to the wrapper's byte cipher calls to pick encryption or
     * decryption.
     */
    public static int MODE_ENCRYPT = 1;
    public static int MODE_DECRYPT = 0;    
    /**
     * A key equal to this name sends encryptByte and decryptByte to awByteCipher; any other key
     * goes to awByteCipherMasterkey with sDefaultIV. encrypt and decryptBytes always use this key.
     */
    private static final String ENCRYPTER_DEFAULT = "A1rW4tch";
    /**
     * Asset name of the root certificate; getLanriLorRootCertificate copies the asset to a private
     * file with the same name.
     */
    private static final String ROOT_AW_CERT_NAME = "AWDSRoot.cer";
    private final String EMPTY_STRING = "";    
    /**
     * Private RSA key file, resolved through getFileStreamPath in the app files directory; the
     * public key file name "fipsOpenSSlRSAPub.enc" is written out as a literal in each method that
     * needs it.
     */
    private static final String sFipsOpenSSLRSAKeyFileName = "fipsOpenSSlRSA.enc";    
    /**
     * One 32-byte IV shared by every key-plus-IV call: awByteCipherMasterkey, key generation, key
     * re-protection, decryptFile and getFileKeyAndIV.
     */
    private static final byte [] sDefaultIV=new byte[32];
    /**
     * Singleton returned by getInstance; createInstance replaces it unconditionally.
     */
    private static OpenSSLCryptUtil mInstance = null;
    /**
     * Set by every construction; getInstance refuses to build anything while it is still null.
     */
    private static Context mAppContext;  
    /**
     * Stays null until a construction loads the libraries successfully, and is shared by every
     * instance afterwards.
     */
    private static OpenSSLWrapper sFips = null;
    /**
     * Result of the last library load, read through getState and cleared by nullify.
     */
    private static LibLoadState sLoadState = null;
    /**
     * One static lock serializes wrapper calls from all instances, including the static
     * aesDecrypt.
     */
    private static final Lock mLock = new ReentrantLock();
    
    /**
     * Fills sDefaultIV once, at class initialization, so it is ready before any instance or static
     * method uses it.
     */
    static
    {
        sDefaultIV[0] = 0x00;
        sDefaultIV[1] = 0x01;
        sDefaultIV[2] = 0x02;
        sDefaultIV[3] = 0x03;
        sDefaultIV[4] = 0x04;
        sDefaultIV[5] = 0x05;
        sDefaultIV[6] = 0x06;
        sDefaultIV[7] = 0x07;
        sDefaultIV[8] = 0x08;
        sDefaultIV[9] = 0x09;
        sDefaultIV[10]= 0x0a;
        sDefaultIV[11] = 0x0b;
        sDefaultIV[12] = 0x0c;
        sDefaultIV[13] = 0x0d;
        sDefaultIV[14] = 0x0e;
        sDefaultIV[15] = 0x0f;

        sDefaultIV[16] = 0x00;
        sDefaultIV[17] = 0x01;
        sDefaultIV[18] = 0x02;
        sDefaultIV[19] = 0x03;
        sDefaultIV[20] = 0x04;
        sDefaultIV[21] = 0x05;
        sDefaultIV[22] = 0x06;
        sDefaultIV[23] = 0x07;
        sDefaultIV[24] = 0x08;
        sDefaultIV[25] = 0x09;
        sDefaultIV[26]= 0x0a;
        sDefaultIV[27] = 0x0b;
        sDefaultIV[28] = 0x0c;
        sDefaultIV[29] = 0x0d;
        sDefaultIV[30] = 0x0e;
        sDefaultIV[31] = 0x0f;
    }
    
    /**
     * Loading the openssl libraries based on isFipsCapable
     * @param appContext
     */
    private OpenSSLCryptUtil(Context appContext) throws OpenSSLLoadException
    {
        // The context is stored even when the wrapper already exists, so a later construction
        // changes the context that all file-path lookups use.
        mAppContext = appContext;
        
        // Libraries load and the wrapper is created only while sFips is null; later constructions
        // reuse the existing wrapper and leave sLoadState as it is.
        if(sFips == null)
        {
            // isFipsCapable decides which set of libraries LoadLibraries tries to load.
            sLoadState = OpenSSLWrapper.LoadLibraries(mAppContext, isFipsCapable());
            
            // Only ARMV7_SUCCESS also calls awFipsModeSet; OPENSSL_SUCCESS builds the wrapper
            // without that call.
            if(sLoadState == LibLoadState.ARMV7_SUCCESS)
            {
                sFips = new OpenSSLWrapper(mAppContext);
                sFips.awFipsModeSet(1);
            }
            else if(sLoadState == LibLoadState.OPENSSL_SUCCESS)
            {
                sFips = new OpenSSLWrapper(mAppContext);
            }
            else
            {
                // Any other state leaves sFips null and throws. getInstance catches this and
                // returns null, while createInstance passes it on to its caller.
                throw new OpenSSLLoadException(sLoadState);
            }
        }
    }

    /**
     * Check if the the device is fips capable or not
     * @return true the device is fips capable
     * false if not
     */
    public static boolean isFipsCapable()
    {
        // Reads the "os.arch" system property. For example "armv7l" gives true and "aarch64" gives
        // false; a missing property falls back to a text without "armv7", so the result is false.
        return System.getProperties().getProperty("os.arch", "Could not find").contains("armv7");
    }
    
    public static LibLoadState getState()
    {
        // Returns null before any construction has loaded the libraries, and again after nullify.
        return sLoadState;
    }
    
    /**
     * Clears the cached library load state.
     */
    public static void nullify()
    {
        // Only the load state is cleared: sFips and mInstance stay in place, and since the
        // constructor sets sLoadState only while sFips is null, getState keeps returning null
        // afterwards.
        sLoadState = null;
    }
    
    /** Generates and saves the RSA key pair files if either of them is missing.
     * This is used for creating device key.
     */
    public void createKeyStore(String storeKey)
    {
        Log.d("OpenSSLCryptUtil", "createKeyStore() start."); 
        
        // Holding the lock across both the existence check and key generation keeps two threads
        // from generating the key pair at the same time.
        mLock.lock();
        try
        {
            // If either file is missing, both are regenerated, so a surviving key file is
            // overwritten too.
            if(!mAppContext.getFileStreamPath(sFipsOpenSSLRSAKeyFileName).exists() || !mAppContext.getFileStreamPath("fipsOpenSSlRSAPub.enc").exists())
            {
                // Opening and closing each stream creates the empty files, with their chosen
                // modes, before the native code writes the keys to their absolute paths.
                mAppContext.openFileOutput(sFipsOpenSSLRSAKeyFileName, Context.MODE_PRIVATE).close();
                mAppContext.openFileOutput("fipsOpenSSlRSAPub.enc", Context.MODE_WORLD_READABLE).close();
                // The private key is protected with the storeKey bytes and sDefaultIV.
                sFips.awNewGenAndSaveRsaKeys(mAppContext.getFileStreamPath(
                        sFipsOpenSSLRSAKeyFileName).getAbsolutePath(), mAppContext.getFileStreamPath(
                        "fipsOpenSSlRSAPub.enc").getAbsolutePath(), storeKey.getBytes(),sDefaultIV);  
            }
        }
        catch(IOException e)
        {
            // Do nothing
            return;
        }
        finally
        {
            // Runs on every exit, including the early return from the IOException handler, so the
            // lock is always released.
            Log.d("OpenSSLCryptUtil", "createKeyStore() end.");        
            mLock.unlock();            
        }
    }
    
    public static boolean deleteOldKeystore(Context context)
    {
        // The && short-circuits: if deleting the private key file fails, the public key file is
        // not deleted. The result is true only when both deletions succeed.
        return (context.deleteFile(sFipsOpenSSLRSAKeyFileName) && context.deleteFile("fipsOpenSSlRSAPub.enc"));
    }
    
    /**
     * Re-protects the RSA private key file with a new seed.
     * @param seed the new seed
     * @param existingSeed the seed currently protecting the key file
     */
    public boolean updateRSASecurity(String seed, String existingSeed)
    {
        // Starts as true and becomes false only when the native call returns something other than
        // 1.
        boolean keyUpdateStatus = true;
        Log.d("OpenSSLCryptUtil", "updateRSASecurity() start."); 
        mLock.lock();
        try
        {
            // With no private key file there is nothing to re-protect; the early return still runs
            // the finally block and releases the lock. Only the private key file is touched by
            // this method.
            if(!mAppContext.getFileStreamPath(sFipsOpenSSLRSAKeyFileName).exists())
            {
                return false;
            }
            
            if(sFips.awUpdateRSAProtection(mAppContext.getFileStreamPath(
                    sFipsOpenSSLRSAKeyFileName).getAbsolutePath(), seed, existingSeed) != 1)
            {
                keyUpdateStatus = false;
            }
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "updateRSASecurity() end.");            
            mLock.unlock();
        }
        return keyUpdateStatus;
    }
    
    /** Re-protects the RSA key files, currently protected with the master key and the default IV,
    * using the given seed. The public key file is created if it is missing.
    * 
    * @param currentSessionId the new seed
    * @param devMk the master key
    * @return true if the key files were updated
    */
    public boolean updateRSASecurityUsingMasterKeyAndIV(String currentSessionId, String devMk)
    {
        // Starts as false, so an IOException while creating the public key file leads to a false
        // result.
        boolean keyUpdateStatus = false;
        Log.d("OpenSSLCryptUtil", "updateRSASecurityUsingMasterKeyAndIV() start."); 
        mLock.lock();
        try
        {
            if(!mAppContext.getFileStreamPath(sFipsOpenSSLRSAKeyFileName).exists())
            {
                return false;
            }
            
            // Creates an empty public key file so the native call has a path to write to.
            if(!mAppContext.getFileStreamPath("fipsOpenSSlRSAPub.enc").exists())
            {
                mAppContext.openFileOutput("fipsOpenSSlRSAPub.enc",Context.MODE_WORLD_READABLE).close();
            }
            
            // The key files are read with the devMk bytes and sDefaultIV, re-protected with
            // currentSessionId, and a native result of 1 counts as success.
            keyUpdateStatus = sFips.awNewUpdateRSAProtection(mAppContext.getFileStreamPath(
                    sFipsOpenSSLRSAKeyFileName).getAbsolutePath(), mAppContext.getFileStreamPath(
                    "fipsOpenSSlRSAPub.enc").getAbsolutePath(), devMk.getBytes(), 
                    sDefaultIV, currentSessionId) == 1;
        }
        catch (IOException e)
        {
            //Do nothing; simply returning false should be reasonable
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "updateRSASecurityUsingMasterKeyAndIV() end.");            
            mLock.unlock();
        }
        return keyUpdateStatus;
    }

    public static OpenSSLCryptUtil getInstance()
    {
        // Builds lazily, and only when an earlier construction has set mAppContext; with no
        // context it returns null.
        if (mInstance == null && mAppContext != null)
        {
            try
            {
                mInstance = new OpenSSLCryptUtil(mAppContext);
            }
            catch(Exception e)
            {
                // A failed construction leaves mInstance null, so the next call tries again.
                Log.d("LanriLor", "Failed to receive the openssl instance ");
                mInstance = null;
            }
        }
        return mInstance;
    }
    
    public static void createInstance(Context applicationContext) throws OpenSSLLoadException
    {
        // Always replaces the singleton and lets a load failure propagate with its LibLoadState.
        mInstance = new OpenSSLCryptUtil(applicationContext);
    }
    
    public boolean isEncrypted(String value)
    {
       // Throws NullPointerException on null; decrypt, decryptBytes and encrypt(String) check for
       // null before calling it.
       return value.startsWith(ENCRYPTER_PREFIX);
    }
    
    public static File getLanriLorRootCertificate() throws IOException
    {
        // Copies the asset into the private files directory on each call, overwriting the previous
        // copy, and returns a File for that path.
        InputStream is = mAppContext.getAssets().open(ROOT_AW_CERT_NAME);
        OutputStream os = mAppContext.openFileOutput(ROOT_AW_CERT_NAME, Context.MODE_PRIVATE);        
        OpenSSLWrapper.copyFileStream(is, os);
        is.close();
        os.close();
        return new File(mAppContext.getFilesDir().getAbsolutePath() +"/" + ROOT_AW_CERT_NAME);
    }

    public String encryptAndEncodeString(String value, String key) 
    {
        // value.getBytes() uses the platform default charset, while encrypt(String) encodes with
        // UTF8.
        return Base64.encodeToString(encryptByte(value.getBytes(), key),Base64.DEFAULT);
    }    
    
    public String encryptAndEncodeByte(byte[] value, String key) 
    {
        return Base64.encodeToString(encryptByte(value, key),Base64.DEFAULT);
    }    
    
    public String decodeAndDecryptString(String value, String key)
    {
        // A null or empty value or key returns "" without calling the native code;
        // decodeAndDecryptByte below returns an empty array in the same cases.
        if (value == null || value.length() == 0) return EMPTY_STRING;

        if (key == null || key.length() == 0) return EMPTY_STRING;

        return new String(decryptByte(Base64.decode(value,Base64.DEFAULT), key));
    }
    
    public byte[] decodeAndDecryptByte(String value, String key)
    {
        if (value == null || value.length() == 0) return new byte[] {};
        
        if (key == null || key.length() == 0) return new byte[] {};
        
        return decryptByte(Base64.decode(value,Base64.DEFAULT), key);
    }
   
    public byte[] encryptByte(byte[] value, String key)
    {  
        byte[] encryptedBytes = null;
        mLock.lock();
        try
        {
            // Only an exact match with ENCRYPTER_DEFAULT uses awByteCipher with the key string;
            // any other key is used as raw bytes together with sDefaultIV. A null key throws
            // NullPointerException while the lock is held, and the finally block releases it.
            if (key.equals(ENCRYPTER_DEFAULT))
            {
                encryptedBytes = sFips.awByteCipher(value, key, MODE_ENCRYPT);    
            }
            else
            {   
                encryptedBytes = sFips.awByteCipherMasterkey(value, key.getBytes(),sDefaultIV, MODE_ENCRYPT);    
            }
        }
        finally
        {
            mLock.unlock();
        }
        return encryptedBytes;
    }

    public byte[] decryptByte(byte[] value, String key)
    {
        byte[] decryptedBytes = null;
        mLock.lock();
        try
        {
            // The same test as in encryptByte, written inverted, so encrypting and decrypting with
            // the same key always take the same native path.
            if (!key.equals(ENCRYPTER_DEFAULT))
            {
                decryptedBytes = sFips.awByteCipherMasterkey(value, key.getBytes(), sDefaultIV, MODE_DECRYPT);
            }
            else
            {
                decryptedBytes = sFips.awByteCipher(value, key, MODE_DECRYPT);
            }
        }
        finally
        {
            mLock.unlock();
        }
        return decryptedBytes;
    }
    
    public byte[] basicDecryptByte(byte[] value, String key)
    {
        byte[] decryptedBytes = null;
        mLock.lock();
        try
        {
            // Always uses awByteCipher with the key string, whatever the key is.
            decryptedBytes = sFips.awByteCipher(value, key, MODE_DECRYPT);
        }
        finally
        {
            mLock.unlock();
        }
        return decryptedBytes;
    }
    
    public void encryptFile(File inFile, File outFile)
    {
        mLock.lock();
        try
        {
            // Encrypts with the public key file and makes no check that it exists.
            sFips.awFileEncrypt(mAppContext.getFileStreamPath("fipsOpenSSlRSAPub.enc").getAbsolutePath(),
                    inFile.getAbsolutePath(), outFile.getAbsolutePath());
        }
        finally
        {
            mLock.unlock();
        }
    }
    
    public void decryptFile(File inFile, File outFile, String sessionId)
    {
       mLock.lock();
        try
        {
            // Opens the private key file with the sessionId bytes and sDefaultIV, the same form
            // createKeyStore uses when it protects the key.
            sFips.awFileDecryptUsingKeyIV(mAppContext.getFileStreamPath(sFipsOpenSSLRSAKeyFileName).getAbsolutePath(),
                    inFile.getAbsolutePath(), outFile.getAbsolutePath(), sessionId.getBytes(),sDefaultIV);
        }
        finally
        {
           mLock.unlock();
        }
    }
    

    public void cipherFile(File inFile, File outFile, String seed, int mode)
    {
        Log.d("OpenSSLCryptUtil", "cipherFile() start.");                
        mLock.lock();
        try
        {
            // The native result is only logged; the method returns nothing.
            int i = sFips.awFileCipher(inFile.getAbsolutePath(), outFile.getAbsolutePath(), seed, mode);
            Log.d("OpenSSLCryptUtil","Cipher state is " + i);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "cipherFile() end.");                               
            mLock.unlock();
        }
    }
    
    /**
     * Static, yet it uses the shared sFips and mLock, so the libraries must already be loaded by a
     * construction. paddingMethod is converted with getAWSECPadding before the call.
     */
    public static byte[] aesDecrypt(byte[] message, byte[] iv, byte[] key, short paddingMethod)
    {
        byte[] decBytes = null;
        mLock.lock();
        try
        {
            decBytes = sFips.awDecryptAWSEC(key, iv, message, 3, AWSEC.AWSECPaddingType.getAWSECPadding(paddingMethod));
        }
        finally
        {
            mLock.unlock();
        }
        return decBytes;
    }
    
    
    public byte[] decryptSegKey(String encIVStr, String encKeyStr, String decMasterKeyHashStr)
    {
        Log.d("OpenSSLCryptUtil", "decryptSegKey() start.");
        // Base64 decoding happens before the lock is taken, so malformed input throws
        // IllegalArgumentException without touching the lock.
        byte[] encIV = Base64.decode(encIVStr,Base64.DEFAULT);
        byte[] encKey = Base64.decode(encKeyStr,Base64.DEFAULT);
        byte[] decByte = null;
        mLock.lock();
        try
        {
            decByte = sFips.awDecryptSegKey(decMasterKeyHashStr, encIV, encKey);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "decryptSegKey() end.");
            mLock.unlock();
        }
        return decByte;
    }
    
    public String verifyEncryptionKeyHash(byte[] inKey, byte[] encKey, short hashType) 
    {
        // The two keys are combined with BasicUtil.xorBytes before the lock is taken; the hash of
        // that combination is returned as hex.
        byte[] hash = BasicUtil.xorBytes(encKey, inKey);
        Log.d("OpenSSLCryptUtil", "verifyEncryptionKeyHash() start.");
        mLock.lock();
        try
        {
            // The return value is computed before the finally block logs and releases the lock.
            return BasicUtil.bytesToHex(sFips.awGenAWSECKeyHash(hash, AWSEC.AWSECHashAlgorithmType.getAWSECHashAlgorithm(hashType)));
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "verifyEncryptionKeyHash() end.");                
            mLock.unlock();
        }
    }
    
    @Override
    public String generateSeedHash(String seed,String shaCipher)
    {
        Log.d("OpenSSLCryptUtil", "generateSeedHash() start.");
        mLock.lock();
        try
        {
            // seed.getBytes() uses the default charset. Base64.DEFAULT wraps lines and adds a
            // trailing newline, so callers comparing hashes must use the same flags.
            return Base64.encodeToString(sFips.awGenerateSeedHash(seed.getBytes(),shaCipher),Base64.DEFAULT); 
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateSeedHash() end.");                
            mLock.unlock();
        }
    }
    
    @Override
    public String generateSeedHash(byte[] seedBytes,String shaCipher)
    {
        Log.d("OpenSSLCryptUtil", "generateSeedHash()2 start.");
        mLock.lock();
        try
        {
            // The byte overload skips charset conversion and otherwise matches the String version.
            return Base64.encodeToString(sFips.awGenerateSeedHash(seedBytes, shaCipher),Base64.DEFAULT); 
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateSeedHash()2 end.");                
            mLock.unlock();
        }
    }

    public String decrypt(String message)
    {
        String decMessage = "";
        // A null input comes back as null and an empty one as empty, not as "".
        if (message == null || message.length() == 0) return message;
        
        // Unprefixed strings are treated as plaintext and returned unchanged.
        if (!isEncrypted(message)) return message;

        byte[] decbytes = decryptBytes(message);
        // A null or empty decryption result, or a decoding failure, leaves the result as "".
        if (decbytes != null && decbytes.length > 0)
        {
            try
            {
                decMessage = new String(decbytes,"UTF8");
            }
            catch (UnsupportedEncodingException e){}
        }

        return decMessage;
    }

    public byte[] decryptBytes(String message)
    {
        if (message == null || message.length() == 0) return new byte[]{};
        
        if (!isEncrypted(message)) return new byte[]{};
        
        byte[] decbytes = new byte[]{};
        // Removes the two-character prefix before Base64 decoding; for example "~~QUJD" becomes
        // "QUJD".
        message = message.substring(ENCRYPTER_PREFIX.length());
        try
        {
            // Any exception from decoding or decryption is caught and the empty array is returned;
            // a null from the native call is returned as null.
            decbytes = decryptByte(Base64.decode(message,Base64.DEFAULT), ENCRYPTER_DEFAULT);
        }
        catch (Exception e)
        {
            e.getCause();
        }
        
        return decbytes;
    }
    
    /** \param message
     * \returns encrypted message
     * the string is converted to an encrypted string and used for storage.
     */
    public String encrypt(String message)
    {
        if (message == null || message.length() == 0) return "";

        // Already-prefixed strings are returned as they are, so a value is never encrypted twice.
        if (isEncrypted(message)) return message;
        String enc = "";
        try
        {
            byte[] bytes = message.getBytes("UTF8");
            enc = encrypt(bytes);
        }
        catch (Exception e)
        {
            enc = "";
        }

        return enc;
    }

    public String encrypt(byte[] bytes)
    {
        if (bytes == null || bytes.length == 0) return "";
        
        String enc = "";
        try
        {
            // The result is "~~" followed by the Base64.DEFAULT text of the ciphertext, the form
            // decryptBytes expects; any exception leaves "".
            enc = ENCRYPTER_PREFIX + Base64.encodeToString(encryptByte(bytes, ENCRYPTER_DEFAULT),Base64.DEFAULT);
        }
        catch (Exception e) {}
        return enc;
    }
    
    /** 
     * \brief Verify the signature of the server certificate
     * \param certPath - file path to the certificate
     * \param rootCertPath - file path to the root certificate
     * \return true for success verification and false for others cases.
     */
    public boolean validateCert(String certPath, String rootCertPath)
    {
        Log.d("OpenSSLCryptUtil", "validateCert() start.");
        mLock.lock();
        try
        {
            // This null check, repeated in the methods down to generateRandomBytes, turns a
            // missing wrapper into false or an empty array. encryptByte, decryptByte and the file
            // methods have no such check.
            if(sFips == null)
            {
                return false;
            }
            
            return sFips.awValidateX509Certificate(certPath, rootCertPath);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "validateCert() end.");    
            mLock.unlock();
        }
    }
    
    /** \brief Generates the device identity certificate
     * \param devCert - file path of the identity
     * \param subject - subject name
     * \param rsaPrivKey - file path of the RSA key
     * \param seed - seed to decrypt the RSA key
     * \return true for success and false for other cases.
     */
    public boolean generateX509Certificate(String devCert,String subject, String rsaPrivKey,String seed)
    {
        Log.d("OpenSSLCryptUtil", "generateX509Certificate() start."); 
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return false;
            }
            
            // The native code signals success with 1.
            return sFips.awGetDeviceIdentity(devCert, subject, rsaPrivKey, seed) == 1;
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateX509Certificate() end.");    
            mLock.unlock();
        }
    }
    
    /** \brief Creates an CMS Enveloped Data
     * \param dataToEncrypt - Message to be encrypted
     * \param serverCert - Server Certificate
     * \return the enveloped data, or an empty array if the library is not loaded
     */
    public byte[] createEnvelopedCms(byte[] dataToEncrypt, String serverCert)
    {
        Log.d("OpenSSLCryptUtil", "createEnvelopedCms() start.");                
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awCreateEnvelopedCms(dataToEncrypt, serverCert);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "createEnvelopedCms() end.");                              
            mLock.unlock();
        }
    }

    /** \brief Decrypts Enveloped CMS Data.
     * \param envelopedCms - Message to be decrypted
     * \param rsaKeyfileName - Key to Decrypt the message
     * \param seed - Seed to decrypt the key file
     * \return the decrypted data, or an empty array if the library is not loaded
     */
    public byte[] decryptEnvelopedCms(byte[] envelopedCms,String rsaKeyfileName,String seed)
    {
        Log.d("OpenSSLCryptUtil", "decryptEnvelopedCms() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awDecryptEnvelopedCms(envelopedCms, rsaKeyfileName, seed);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "decryptEnvelopedCms() end.");     
            mLock.unlock();
        }
    }

    /** \brief Verifies the Signature attached with the Data receives from the server
     * \param signedMessage - Message to be verified
     * \param serverCert - server Certificate
     * \param rootCert - root Certificate
     * \return the message within the signature, or an empty array if the library is not loaded
     */
    public byte[] verifySignatureAndGetMessage(byte[] signedMessage,String serverCert,String rootCert)
    {
        Log.d("OpenSSLCryptUtil", "verifySignatureAndGetMessage() start.");    
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awVerifySignatureAndGetMessage(signedMessage, serverCert, rootCert);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "verifySignatureAndGetMessage() end.");                
            mLock.unlock();
        }
    }

    /** \brief Signs the Data
     * \param msgToSign - the message to be signed
     * \param deviceCert - Device ID
     * \param rsaKeyfileName - RSA Key
     * \param seed - Seed to decrypt the RSA Key.
     * \return the signed message, or an empty array if the library is not loaded
     */
    public byte[] createSignedCms(byte[] msgToSign,String deviceCert,String rsaKeyfileName,String seed)
    {
        Log.d("OpenSSLCryptUtil", "createSignedCms() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awCreateSignedCms(msgToSign, deviceCert, rsaKeyfileName, seed);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "createSignedCms() end.");                
            mLock.unlock();
        }
        
    }
    
    public byte[] createSignedCmsPKC12(byte[] msgToSign,String pkc12path,String password)
    {
        Log.d("OpenSSLCryptUtil", "createSignedCmsPKC12() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            // The signer comes from a PKCS#12 file opened with the given password, rather than
            // from a separate certificate and RSA key file.
            return sFips.awCreateSignedCmsPKC12(msgToSign, pkc12path, password);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "createSignedCmsPKC12() end.");                
            mLock.unlock();
        }
    }
    
    
    /** \brief Fetches the public key of the generated X509 certificate
     * \param deviceID - the certificate bytes
     * \return the public key, as bytes
     */
    public byte[] fetchPubKey(byte[] deviceID)
    {
        Log.d("OpenSSLCryptUtil", "fetchPubKey() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awGetPubKeyOfGeneratedX509(deviceID);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "fetchPubKey() end.");                
            mLock.unlock();
        }
    }
    
    /*
     * \brief Returns the SHA1 Value of the input bytes
     */
    public byte[] generateSHA1(byte[] password)
    {
        Log.d("OpenSSLCryptUtil", "generateSHA1() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            // Calls the same native routine as generateSeedHash with "SHA-1", but returns the raw
            // digest bytes instead of Base64 text.
            return sFips.awGenerateSeedHash(password, "SHA-1");
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateSHA1() end.");                
            mLock.unlock();
        }
    }
    
    /*
     * \brief Returns the HMAC-SHA1 Value of the input bytes using the key provided 
     */
    public byte[] generateHMACSHA1(byte[] content, byte[] keyString)
    {
        Log.d("OpenSSLCryptUtil", "generateHMACSHA1() start.");
        mLock.lock();
        try
        {
            if(sFips == null)
            {
                return new byte[0];
            }
            
            return sFips.awGenerateHMACSHA1(content, keyString);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateHMACSHA1() end.");                
            mLock.unlock();
        }
    }
    
    /**
     * Calculates the hash of a file.
     * Returns an empty array in case hashing was not successful.
     * @param file
     * @param hashAlgoType
     * @return
     */
    public byte[] generateFileHash(File file,OpenSSLHashAlgorithms hashAlgoType)
    {
        Log.d("OpenSSLCryptUtil", "generateFileHash() start.");
        byte[] returnBytes;
        
        mLock.lock();
        try
        {
            // UNKNOWN_ALGORITHM is rejected before any native call.
            if(sFips == null || hashAlgoType == OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM)
            {
                returnBytes = new byte[0];
            }
            else
            {
                returnBytes = sFips.awGenerateFileHash(file.getAbsolutePath(),
                        OpenSSLHashAlgorithms.getHashAlgo(hashAlgoType));
                // A null native result becomes an empty array, so callers only need to check the
                // length.
                if(returnBytes == null || returnBytes.length == 0)
                {
                    returnBytes = new byte[0];
                }
                
            }
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateFileHash() end.");                
            mLock.unlock();
        }
        
        return returnBytes;
    }
    
    /**
     * Generates a byte array with randomDataLength random bytes, using the given seed.
     * The seed must have the same length as the requested data.
     * 
     * @param randomDataLength the amount of random data to read
     * @param seed the seed
     * @return Returns a byte array with randomDataLength random bytes, or an empty array on invalid input.
     */
    public byte[] generateRandomBytes(int randomDataLength, byte[] seed)
    {
        Log.d("OpenSSLCryptUtil", "generateRandomBytes() start.");
        byte[] randBA = null;
        mLock.lock();
        
        try
        {
            // The seed length must equal the requested length. For example, 16 with a 16-byte seed
            // calls the native code, while 16 with an 8-byte seed, or any length of 0 or less,
            // returns an empty array.
            if (sFips == null || randomDataLength <= 0 || seed == null || seed.length != randomDataLength)
            {
                randBA = new byte[0];
            }
            else
            {
                randBA = sFips.awGenerateRandomByteArray(randomDataLength, seed);
            }
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "generateRandomBytes() end.");
            mLock.unlock();
        }
        return randBA;
    }
    public byte[] getFileKeyAndIV(File encfile,String seed)
    {
        Log.d("OpenSSLCryptUtil", "getFileKeyAndIV start.");
        byte[] keyIVBytes = null;
        mLock.lock();
        try
        {
            // Reads the private key file, protected with the seed bytes and sDefaultIV, to get the
            // key material for encfile, and returns the native result as it is.
            keyIVBytes = sFips.awFileReturnKeyAndIV(mAppContext.getFileStreamPath(sFipsOpenSSLRSAKeyFileName)
                    .getAbsolutePath(), encfile.getAbsolutePath(), seed.getBytes(),sDefaultIV);
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "getFileKeyAndIV end.");
            mLock.unlock();
        }
        return keyIVBytes;
    }
    
    public byte[] decryptChunkFromFile(File encfile, byte[] key, byte[] iv, long start,
            int increment)
    {
        Log.d("OpenSSLCryptUtil", "decryptChunkFromFile start.");
        byte[] decryptedBytes = null;
        mLock.lock();
        try
        {
            Log.d("OpenSSLCryptUtil", "decryptChunkFromFile file path is " + encfile.getAbsolutePath());
            // Decrypts increment bytes from offset start using the given key and IV; neither RSA
            // key file is used.
            decryptedBytes = sFips.awFileChunkDecrypt(encfile.getAbsolutePath(), key, iv, start, increment);            
        }
        finally
        {
            Log.d("OpenSSLCryptUtil", "decryptChunkFromFile end.");            
            mLock.unlock();
        }
        return decryptedBytes;
    }
    public int sizeofInt()
    {
        mLock.lock();
        try
        {
            // Returns the native int size reported by the wrapper, with no null check on sFips.
            return sFips.awSizeofInt();
        }
        finally
        {
            mLock.unlock();
        }
    }
}
