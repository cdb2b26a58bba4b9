package com.weltetia.app.mall.bundle.b.config;

import com.weltetia.app.mall.bundle.mconfig.AppContextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persists one Java-serialized object to a file named MConfigObj in Mconfig/config under the app's
 * files directory, and reads it back. The directory is resolved and created once, when the class
 * loads, so AppContextHolder must already hold a context by then. saveConfig replaces the file and
 * loadConfig returns what the last successful save wrote. Both methods catch every Throwable and
 * print it, so callers see only null or false.
 */
public class ConfigFileStore {
    private static File storageDir = resolveStorageDir();

    public static Object loadConfig() {
        ObjectInputStream stream = null;
        try {
            File file = new File(storageDir, "MConfigObj");
            // A missing file is not an error; it falls through to return null.
            if (file.exists()) {
                stream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                return stream.readObject();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
            closeQuietly(stream);
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean saveConfig(Object serializable) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            File file = new File(storageDir, "MConfigObj");
            // Deleting first discards the previous config before the new one is written.
            file.delete();
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
            objectOutputStream.writeObject(serializable);
            // The flush pushes buffered bytes to the file before success is reported; the finally
            // block then closes both streams, outer stream first.
            objectOutputStream.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(objectOutputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    private static File resolveStorageDir() {
        File baseDir = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "Mconfig");
        File storageDir = new File(baseDir, "config");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }
}
