/*
 * Drives MasterKeyManager through a subclass whose escrow is a static field. It checks that data
 * encrypted under one passcode can be read by new instances, survives two kinds of passcode
 * change, and can no longer be read once the master key is cleared. Each test starts from a fresh
 * crypto instance, an empty key cache and no escrowed key, so the tests don't depend on their
 * order.
 */
package com.lanrilor.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasterKeyManagerTest {
    private static final String SALT = "device-salt";
    /** The app's escrow: where its server would keep the derived key. */
    private static String escrowed;

    private Context context;

    /** The app's part: a manager that escrows keys with the app. */
    static class AppKeyManager extends MasterKeyManager {
        AppKeyManager(Context context, String passcode, boolean useEscrowedKey) {
            super(context, passcode, SALT, null, useEscrowedKey);
        }

        AppKeyManager(Context context, String oldPasscode, String newPasscode) {
            super(context, oldPasscode, newPasscode, SALT, null);
        }

        @Override
        public boolean escrowKey(String key) {
            // The field is static, so a key escrowed by one instance is what every later instance
            // gets from getEscrowedKey.
            escrowed = key;
            return true;
        }

        @Override
        public String getEscrowedKey() {
            return escrowed;
        }
    }

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OpenSSLCryptUtil.createInstance(context);
        // Clearing the cache keeps a key cached by an earlier test from deciding the results here.
        MasterKeyManager.clearCache();
        escrowed = null;
    }

    @Test
    public void masterKeyProtectsDataAcrossInstancesAndPasscodeChanges() throws Exception {
        AppKeyManager first = new AppKeyManager(context, "1234", false);
        String stored = first.encryptAndEncodeString("account data");
        assertEquals("account data", first.decodeAndDecryptString(stored));
        byte[] encryptedBytes = first.encryptBytes("token".getBytes());
        assertArrayEquals("token".getBytes(), first.decryptBytes(encryptedBytes));
        assertArrayEquals("raw".getBytes(), first.decodeAndDecryptByte(first.encryptAndEncodeByte("raw".getBytes())));

        // A second instance with the same passcode must read text stored by the first.
        assertEquals("account data", new AppKeyManager(context, "1234", false).decodeAndDecryptString(stored));
        // A wrong passcode must not decrypt: the call returns null rather than throwing.
        assertNull(new AppKeyManager(context, "9999", false).decodeAndDecryptString(stored));

        // The test requires escrowKey() to report success before the passcode change that follows.
        assertTrue(first.escrowKey());
        first.updatePasscodeBlocking("5678", SALT, null);
        assertEquals("account data", new AppKeyManager(context, "5678", false).decodeAndDecryptString(stored));

        // The constructor taking the old and the new passcode changes 5678 to 0000 by itself; the
        // object is not kept.
        new AppKeyManager(context, "5678", "0000");
        AppKeyManager current = new AppKeyManager(context, "0000", false);
        assertEquals("account data", current.decodeAndDecryptString(stored));
        // Given bytes encrypted earlier and their plain text, the check must accept the current
        // passcode and reject the one it replaced.
        assertTrue(current.isPasscodeAndSaltValid(context, "0000", SALT, encryptedBytes, "token"));
        assertFalse(current.isPasscodeAndSaltValid(context, "5678", SALT, encryptedBytes, "token"));
    }

    @Test
    public void keyStoreFilesAndClearedMasterKey() throws Exception {
        AppKeyManager manager = new AppKeyManager(context, "1234", false);
        String stored = manager.encryptAndEncodeString("account data");
        // The key store is created before the file calls that follow use it.
        manager.createKeyStore();
        File plain = new File(context.getFilesDir(), "plain.txt");
        Files.write(plain.toPath(), "file body".getBytes());
        File encrypted = new File(context.getFilesDir(), "plain.enc");
        File decrypted = new File(context.getFilesDir(), "plain.out");
        manager.encryptFile(plain, encrypted);
        manager.decryptFile(encrypted, decrypted);
        assertArrayEquals("file body".getBytes(), Files.readAllBytes(decrypted.toPath()));
        // The test requires getFileKeyAndIV to return exactly 48 bytes for the encrypted file.
        assertEquals(48, manager.getFileKeyAndIV(encrypted).length);

        MasterKeyManager.clearMasterKey(context);
        // After clearMasterKey, the same passcode must no longer give back the stored text,
        // whatever the call returns instead.
        assertNotEquals("account data", new AppKeyManager(context, "1234", false).decodeAndDecryptString(stored));
    }
}
