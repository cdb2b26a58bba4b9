/*
 * Decides whether a media URL can be played from a local file cache, and keeps that cache within a
 * size quota. A URL maps to a file named jdcachefile plus the MD5 hex of the URL plus .mp4 in the
 * cache directory. A finished download carries an extra _completed suffix, while a bare file
 * counts as unfinished. getDataSourceUrl returns the completed file path or the URL itself, and
 * records which one it chose. isAllowCache checks the duration limit, then the size quota,
 * deleting the oldest jdcache files when needed; the quota check skips the name stored by the
 * latest getCachePath call, so that call should come first.
 */
package com.quanorio.media.player.jdcplayer;

import android.os.Environment;

import com.quanorio.media.player.jdcplayer.log.PlayerLog;

import java.io.File;
import java.io.FilenameFilter;
import java.security.MessageDigest;

public class HttpCacheManager {
    /**
     * Multiplied by itself to turn maxCacheSize, held in megabytes, into bytes: the default 1024
     * gives 1024 * 1024 * 1024 = 1073741824 bytes.
     */
    private final int unitSize = 1024;
    /**
     * Fallback limit of 300000, used when the constructor gets a non-positive maxDuration; it is
     * compared with durations in whatever unit callers pass to isDurationOK.
     */
    private final int defaultMaxDuration = 1000 * 60 * 5;
    private long maxCacheSize = 1024;
    private double maxDuration = -1;
    /**
     * Byte total filled in by the file filter in hasEnoughSpace.
     */
    private double cachedBytes = 0;
    private String tag = "HttpCacheManager";
    private boolean cacheEnable;
    private boolean usingLocalCache = false;
    private String cacheDir;
    /**
     * Bare name of the file for the most recent getCachePath call; hasEnoughSpace leaves it out of
     * the size total, so the file being written does not count against its own request.
     */
    private String cacheFileName;

    /**
     * A null or empty cacheDir falls back to the external storage root, and non-positive limits
     * fall back to 1024 megabytes and 300000.
     */
    public HttpCacheManager(boolean cacheEnable, String cacheDir, long maxCacheSize, long maxDuration) {
        this.cacheEnable = cacheEnable;
        this.cacheDir = cacheDir;
        if (cacheDir == null || cacheDir.isEmpty()) {
            this.cacheDir = Environment.getExternalStorageDirectory().getPath();
        }
        this.maxCacheSize = (maxCacheSize > 0) ? (maxCacheSize) : 1024;
        this.maxDuration = (maxDuration > 0) ? (maxDuration) : defaultMaxDuration;
    }

    /**
     * Copies src[1..] into dist and returns src[0]; src must hold at least one element and dist
     * needs room for src.length - 1 entries.
     */
    private Object shiftFirst(Object src[], Object dist[]) {
        for (int index = 1; index < src.length; index++) {
            dist[index - 1] = src[index];
        }
        return src[0];
    }
    /**
     * In-place bubble sort, ascending by modification time, so the oldest file ends at index 0;
     * files with equal times keep their order.
     */
    private void sortByLastModified(File fileList[]) {
        for (int index = 0; index < fileList.length - 1; index ++) {
            for (int j = 0; j < fileList.length - 1 - index; j ++) {
                if (fileList[j].lastModified() > fileList[j + 1].lastModified()) {
                    File t = fileList[j];
                    fileList[j] = fileList[j + 1];
                    fileList[j + 1] = t;
                }
            }
        }
    }

    // Called when there is not enough space for a new cache request;
    // deletes the oldest cached files until the request fits.
    public void freeSpaceForCache(double RequestSize, File fileList[], double cachedSize) {
        sortByLastModified(fileList);

        // Quota in bytes, derived from the megabyte setting in the same way as hasEnoughSpace.
        double maxSpace = maxCacheSize * 1024 * 1024;

        // Example: a quota of 100 MB (104857600 bytes) with cachedSize 100000000 and a request of
        // 10000000 leaves 4857600 free, so the oldest file is deleted and its length subtracted
        // before the test runs again.
        while (maxSpace - cachedSize < RequestSize) {
            // Each pass drops the first entry, so the next pass starts from the next-oldest file.
            File newFiles[] = new File[fileList.length - 1];
            File file = (File)shiftFirst(fileList, newFiles);
            fileList = newFiles;
            cachedSize -= file.length();
            PlayerLog.d(tag,"=====Free Space=====, Delete file " + file.getName());
            file.delete();
        }
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Besides returning the full path, stores the bare file name in cacheFileName for the filter
     * in hasEnoughSpace; the digest is appended straight after jdcachefile with no separator.
     */
    public String getCachePath(String url) {
        String cacheDir = this.cacheDir + "/jdcachefile";
        String MD5FileName = Md5Util2.md5(url, "utf-8", false) ;

        cacheFileName = "jdcachefile";
        cacheFileName += MD5FileName;
        cacheFileName += ".mp4";

        cacheDir += MD5FileName;
        cacheDir += ".mp4";

        return cacheDir;
    }

    /**
     * Calls isCachedAlready, which also deletes any unfinished file for this URL, then sets
     * usingLocalCache to match the source it returns.
     */
    public String getDataSourceUrl(String url) {
        String src = isCachedAlready(url);
        if (src != null) {
            usingLocalCache(true);
            PlayerLog.d(tag,"Already cached:" + src);
        } else {
            usingLocalCache(false);
            src = "" + url;
        }

        PlayerLog.d(tag,"Using Data source url:" + src);
        return src;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Returns false only when the request alone exceeds the whole quota; otherwise it deletes old
     * files if the free room is too small and returns true.
     */
    public boolean hasEnoughSpace(long fileSize) {
        if (fileSize > (maxCacheSize * unitSize * unitSize)) {
            PlayerLog.d(tag,"Space not enough, RequestSize:" + fileSize + ", MaxSpace:" + maxCacheSize * unitSize * unitSize);
            return false;
        }

        // The reset is needed because the filter below adds into this field rather than into a
        // local.
        cachedBytes = 0;
        File dir = new File(cacheDir);
        File files[] = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only names starting with jdcache are counted and offered for deletion; the
                // completed file of the current URL still matches, since its name differs from
                // cacheFileName by the _completed suffix.
                if (name.startsWith("jdcache") && !name.equalsIgnoreCase(cacheFileName)) {
                    File f = new File(dir.getAbsolutePath() + "/" + name);
                    PlayerLog.d(tag,"Check Space:Find cached file:" + name + ", fileSize:" + f.length());
                    cachedBytes += f.length();
                    return true;
                }

                return false;
            }
        });

        double maxSpace = maxCacheSize * unitSize * unitSize - cachedBytes;

        if (fileSize > maxSpace) {
            PlayerLog.d(tag,"Space not enough, RequestSize:" + fileSize + ", FreeSpace:" + maxSpace);
            // Hands over the filtered list and the total just computed, so deletion only ever
            // picks from jdcache files.
            freeSpaceForCache(fileSize, files, cachedBytes);
        }

        return true;
    }

    public boolean isAllowCache(long duration, long fileSize) {
        PlayerLog.d(tag,"=====isAllowCache=====, duration:" + duration + ", fileSize:" + fileSize);
        boolean cacheAllow = false;

        // && short-circuits, so files are counted or deleted only after the duration passes.
        if (isDurationOK(duration) && hasEnoughSpace(fileSize)) {
            cacheAllow = true;
        }

        PlayerLog.d(tag,"=====isAllowCache=====, cacheAllow:" + cacheAllow);
        return cacheAllow;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    /**
     * Returns the _completed path only when that file exists and is non-empty, and null otherwise.
     */
    public String isCachedAlready(String url) {
        String cacheFilePath = getCachePath(url);
        String cacheFilePathCompleted = cacheFilePath + "_completed";

        File fileCompleted = new File(cacheFilePathCompleted);
        File cacheFile = new File(cacheFilePath);

        // A cache file without the completed suffix is unfinished,
        // so it is deleted and not used.
        if (cacheFile.exists()) {
            cacheFile.delete();
            return null;
        }

        if (fileCompleted.exists() && fileCompleted.length() > 0) {
            return cacheFilePathCompleted;
        }

        return null;
    }

    public boolean isDurationOK(long duration) {
        PlayerLog.d(tag,"Check Duration, FileDuration:" + duration + ", MaxDuration:" + maxDuration);
        // A duration equal to the limit is still accepted.
        if (duration > maxDuration) {
            return false;
        }

        return true;
    }

    public boolean isUsingLocalCache() {
        return usingLocalCache;
    }

    public void setCacheDir(String dirPath) {
        cacheDir = dirPath;
    }

    /**
     * Stored as given in megabytes, without the constructor's fallback for non-positive values.
     */
    public void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public void usingLocalCache(boolean usingCacheFile) {
        usingLocalCache = usingCacheFile;
    }

    /**
     * Turns a string into the lowercase hex of its MD5 digest; getCachePath uses it to name cache
     * files.
     */
    public static class Md5Util2 {
        private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

        /**
         * Adding 256 lifts negative bytes into 0..255 before splitting them into two hex digits,
         * e.g. byte -1 becomes 255, giving d1 15 and d2 15, so "ff".
         */
        private static String byteToHex(byte b) {
            int n = b;
            if (n < 0)
                n += 256;

            int d1 = n / 16;
            int d2 = n % 16;

            return HEX_DIGITS[d1] + HEX_DIGITS[d2];
        }


        /**
         * Encodes origin with charsetname, hashes it and returns 32 hex characters; if the digest
         * or charset lookup throws, the stack trace is printed and origin itself is returned,
         * upper-cased when upperCase is true.
         */
        public static String md5(String origin, String charsetname,boolean upperCase) {
            String result = origin;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(origin.getBytes(charsetname));
                result = bytesToHex(md.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return upperCase ? result.toUpperCase() : result;
        }


        private static String bytesToHex(byte[] bytes) {
            StringBuilder ret = new StringBuilder();
            for (byte aByte : bytes) {
                ret.append(byteToHex(aByte));
            }
            return ret.toString();
        }
    }
}
