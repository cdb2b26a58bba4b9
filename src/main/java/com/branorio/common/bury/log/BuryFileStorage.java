/*
 * Stores one text file in the app's external files directory and reads it back whole. saveData and
 * readData both lock on the class, so reads and writes are serialized across all instances in the
 * process. A write first deletes the existing file through createFile, then appendToFile recreates
 * it and writes at its now-zero length, so each save replaces the contents instead of adding to
 * them. The directory is looked up from the Context on each call and cached in dirPath.
 */
package com.branorio.common.bury.log;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file name is fixed, so every instance reads and writes the same file.
 */
public class BuryFileStorage {
    // 文件名
    private String FILE_NAME = "jdpay_common_bury_file.txt";
    /**
     * Last directory resolved by this instance; with a null context it is returned as is, which is
     * null on a fresh instance.
     */
    private String dirPath = null;

    /**
     * 获取存储路径
     */
    private String getStorageDir(Context context) {
        if (context == null) {
            return dirPath;
        }
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting exception is caught and dirPath keeps its earlier value.
            File file = context.getExternalFilesDir(null);
            dirPath = file.getPath();
        } catch (Exception e) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"ex:" + e.getMessage());
        }
        return dirPath;
    }

    /**
     * 写入文件
     */
    public void saveData(Context context, String fileData) {
        // one file for every SDK's events (several threads): a read never sees half a write
        synchronized (BuryFileStorage.class) {
            appendToFile(fileData, getStorageDir(context), FILE_NAME);
        }
    }

    /**
     * 读取文件内容
     */
    public String readData(Context context) {
        // Taking the class lock here too is what makes the guarantee on saveData hold; dropping
        // either synchronized block breaks it.
        synchronized (BuryFileStorage.class) {
            return readStoredData(context);
        }
    }

    private String readStoredData(Context context) {
        String storedData = null;
        FileInputStream fis = null;
        try {
            String filePath = getStorageDir(context) + "/" + FILE_NAME;
            File file = new File(filePath);
            // A missing file yields null, which loadBurys treats as no stored events.
            if (!file.exists()) {
                return null;
            }
            // 读取文件，输入流
            fis = new FileInputStream(file);
            // 写入的输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until end of stream, so a file of any size comes back whole.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                //读取
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            // Decoded with the platform default charset, matching value.getBytes() in
            // appendToFile; changing one side needs the other changed too.
            storedData = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the method returns null, the same as for a missing file.
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"IOException:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"IOException:" + e.getMessage());
                }
            }
        }

        return storedData;
    }

    /**
     * 写入文件，覆盖原有内容
     */
    private void appendToFile(String value, String filePath, String fileName) {
        RandomAccessFile raf = null;
        // createFile deletes an existing file, so the seek below lands at 0 and the write replaces
        // the old contents.
        createFile(filePath, fileName);
        String path = filePath + "/" + fileName;
        try {
            File file = new File(path);
            // Recreates the file that createFile deleted; mkdirs also makes any missing parent
            // levels that ensureDirectory's single mkdir cannot.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes file content through to the storage device synchronously.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(value.getBytes());
            // Closing again in finally is harmless, because close on an already closed
            // RandomAccessFile has no effect.
            raf.close();
        } catch (Exception e) {
            // A failed write can leave the file deleted or empty, since the delete has already
            // happened.
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Error on write File:" + e.getMessage());
            try {
                if (raf != null) raf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"catch on write File:" + e1.getMessage());
            }
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"catch on write File:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 新建文件，已存在则删除
     */
    private File createFile(String folderPath, String filename) {
        // Creates only the last directory level; deeper missing parents are handled later by
        // mkdirs in appendToFile.
        ensureDirectory(folderPath);

        File file = null;
        try {
            // 创建具体文件对象
            String path = folderPath + "/" + filename;
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // The file is deleted rather than truncated, and appendToFile recreates it before
                // writing.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
        }

        return file;
    }

    /**
     * 创建目录
     */
    private static void ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates one level only and reports failure by returning false, not by
                // throwing.
                file.mkdir();
            }
        } catch (Exception e) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,e.getMessage());
        }
    }
}
