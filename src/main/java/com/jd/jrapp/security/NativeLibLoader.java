package com.jd.jrapp.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 动态加载so库
 */
public class NativeLibLoader {
    private static final String TAG = "JDJRSecurity";
    private static final String LIB_DIR_NAME = "libx";
    /**
     * Bound for both the attempts to open the APK and the attempts to copy the entry out of it.
     */
    private static final int MAX_RETRIES = 5;
    private static final int BUFFER_SIZE = 4096;

    public static NativeLibLoader getInstance() {
        if (instance == null) {
            instance = new NativeLibLoader();
        }
        return instance;
    }

    private static NativeLibLoader instance;

    public boolean loadLibrary(Context context, String libName) {
        return tryLoadLibrary(context, libName);
    }

    private NativeLibLoader() {
    }

    /**
     * Loads the library from the system path, falling back to a copy
     * extracted from the APK into the app's private directory.
     */
    private boolean tryLoadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (UnsatisfiedLinkError e) {

            e.printStackTrace();
            File libFile = getLibraryFile(context, libName, LIB_DIR_NAME);
            // An existing file is tried first; if it cannot be loaded, it is deleted and extracted again.
            if (libFile.exists()) {
                try {
                    System.load(libFile.getAbsolutePath());
                    return true;
                } catch (Error el) {
                    el.printStackTrace();
                    // Deleting the unloadable copy makes the following exists check false, which
                    // forces a fresh extraction.
                    libFile.delete();
                }
            }
            if (!libFile.exists()) {
                String libFileName = getLibFileName(libName);
                extractLibrary(context, getSupportedAbis(), libFileName, libFile);
            }
            // Reached whether extraction succeeded or not; if no file was written, System.load
            // throws and the method returns false.
            try {
                System.load(libFile.getAbsolutePath());
                return true;
            } catch (Error eu) {

                eu.printStackTrace();
                return false;
            }
        }
    }

    private File getLibraryFile(Context context, String libName, String dirName) {
        File libFile;
        String libFileName = getLibFileName(libName);
        if (dirName == null) {
            dirName = LIB_DIR_NAME;
        }
        libFile = new File(context.getDir(dirName, Context.MODE_PRIVATE), libFileName);
        return libFile;
    }

    private String[] getSupportedAbis() {
        // Only armeabi is searched in the APK, so a library packaged solely under another ABI
        // directory is not extracted.
        return new String[]{"armeabi"};
    }

    private String getLibFileName(String libName) {
        String libFileName;
        // A name already in file form, e.g. "libJRSecurity.so", is kept; a bare name like
        // "JRSecurity" is mapped by System.mapLibraryName, which yields "libJRSecurity.so" on
        // Android.
        if (libName.startsWith("lib") && libName.endsWith(".so")) {
            libFileName = libName;
        } else {
            libFileName = System.mapLibraryName(libName);
        }
        return libFileName;
    }

    private void extractLibrary(Context context, String[] supportedAbis, String libFileName, File libFile) {
        final String LIB_PREFIX = "lib" + File.separatorChar;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        ZipFile apkFile = null;
        ZipEntry zipEntry;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();

            // Opening is retried up to MAX_RETRIES times with IOException ignored; if it never
            // opens, nothing is extracted.
            for (int i = 0; i < MAX_RETRIES && null == apkFile; i++) {
                try {
                    apkFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                } catch (IOException e) {
                }
            }
            if (apkFile == null) {
                return;
            }
            for (int i = 0; i < MAX_RETRIES; i++) {
                zipEntry = null;
                String entryPath = null;
                for (String abi : supportedAbis) {
                    entryPath = LIB_PREFIX + abi + File.separatorChar + libFileName;
                    zipEntry = apkFile.getEntry(entryPath);
                    if (zipEntry != null) {
                        break;
                    }
                }
                // entryPath stays null only when no ABI was given; otherwise, if no ABI has the
                // entry, extraction ends at once.
                if (entryPath != null && null == zipEntry) {
                    return;
                }

                try {
                    if (!libFile.exists()) {
                        if (!libFile.createNewFile()) {
                            // If the empty file cannot be created, this attempt is skipped and the
                            // next retry starts.
                            continue;
                        }
                    }

                    inputStream = apkFile.getInputStream(zipEntry);
                    outputStream = new FileOutputStream(libFile);

                    long size = 0;
                    long count = 0;

                    size = copyStream(inputStream, outputStream);
                    // Syncing before reading libFile.length makes the on-disk size comparable with
                    // the bytes copied. A mismatch counts as a failed attempt and the copy is
                    // redone, with FileOutputStream truncating the file each time.
                    outputStream.getFD().sync();
                    count = libFile.length();

                    if (size != count) {
                        continue;
                    }

                    /*
                     * Ensure public readable and executable.
                     */
                    libFile.setReadable(true, false);
                    libFile.setExecutable(true, false);
                    libFile.setWritable(true);
                    break;
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
            }
        } finally {
            if (null != apkFile) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private long copyStream(InputStream input, OutputStream output) throws IOException {
        long count = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0;
        // read returns -1 at end of stream; count totals the bytes written and is compared by the
        // caller with the file length.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        output.flush();
        return count;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
