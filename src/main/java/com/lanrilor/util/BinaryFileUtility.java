/*
 * Saves, reads back and deletes byte files in the app's private internal storage. Only the File's
 * last name component is used, so its parent path never affects where data goes.
 */
package com.lanrilor.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BinaryFileUtility {

    public static void save(final Context ctx, final File nameOfFile, final byte[] data)
        throws FileNotFoundException, IOException {
        // MODE_APPEND adds to an existing file, so saves of 3 and then 4 bytes make load return 7
        // bytes; delete first to replace the contents.
        FileOutputStream fos = ctx.openFileOutput(nameOfFile.getName(), Context.MODE_APPEND | Context.MODE_PRIVATE);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }

    }

    public static byte[] load(final Context ctx, final File nameOfFile)
        throws FileNotFoundException, IOException {
        FileInputStream fis = ctx.openFileInput(nameOfFile.getName());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(512);
        byte[] buffer = new byte[512];
        int numRead = 0;
        try {
            while ((numRead = fis.read(buffer)) != -1) {
                // Only numRead bytes of each 512-byte chunk are written, so a short final read
                // adds no stale data.
                bOut.write(buffer, 0, numRead);
            }
        } finally {
            fis.close();
        }
        return bOut.toByteArray();
    }

    public static void delete(final Context ctx, final File nameOfFile) {
        ctx.deleteFile(nameOfFile.getName());

    }

}
