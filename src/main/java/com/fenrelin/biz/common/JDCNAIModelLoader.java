/*
 * Configured through chained setters (context, manifest asset, model asset, target directory)
 * before loadAIModel, which runs synchronously on the calling thread and reports through the
 * callback. Any exception while reading, checking or writing becomes code 0 with that exception's
 * message. getModelTargetFilePath gives a path only after a load has succeeded.
 */
package com.fenrelin.biz.common;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Copies the scanner's model from the app's assets to a file the engine can open. The manifest
 * (JSON: "name", "version", "md5" of the model file) decides the target file name; a copy that
 * is already there with the same MD5 is kept. Code 1 = ready, 0 = failed (message says why).
 */
public class JDCNAIModelLoader {
    public interface AIModelLoadCallback {
        void aimodelLoadCallback(int code, String message);
    }

    /**
     * All four must be set before loadAIModel; a null one surfaces there as an exception that is
     * caught and reported as code 0.
     */
    private Context context;
    private String manifestAssetsFile;
    private String sourceAssetsFile;
    private String targetPath;
    /**
     * Null until a load succeeds; a failed load keeps whatever an earlier success set.
     */
    private String targetFilePath;

    public JDCNAIModelLoader setContext(Context context) {
        this.context = context;
        return this;
    }

    public JDCNAIModelLoader setModelManifestAssetsFile(String file) {
        this.manifestAssetsFile = file;
        return this;
    }

    public JDCNAIModelLoader setModelSourceAssetsFile(String file) {
        this.sourceAssetsFile = file;
        return this;
    }

    public JDCNAIModelLoader setModelTargetPath(String path) {
        this.targetPath = path;
        return this;
    }

    public String getModelTargetFilePath() {
        return targetFilePath;
    }

    public void loadAIModel(AIModelLoadCallback callback) {
        int code;
        String message;
        try {
            JSONObject manifest = new JSONObject(new String(readAsset(manifestAssetsFile), "UTF-8"));
            // getString throws when md5 is missing, which fails the load; name and version fall
            // back to defaults instead.
            String md5 = manifest.getString("md5");
            File dir = new File(targetPath);
            // A failed mkdirs with no directory present is a failure; an existing directory is
            // used as is.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't create " + targetPath);
            }
            // The version is part of the file name, e.g. name "card" and version "2" give
            // card_2.bin, so a new manifest version writes a new file beside the old one.
            File target = new File(dir, manifest.optString("name", "model") + "_" + manifest.optString("version", "0") + ".bin");
            // The existing file is kept only when its MD5 matches the manifest; a missing or
            // changed file is rewritten. Case is ignored because md5() yields lower-case hex.
            if (!target.isFile() || !md5.equalsIgnoreCase(md5(readFile(target)))) {
                byte[] model = readAsset(sourceAssetsFile);
                // The asset is checked before writing, so a mismatching asset never overwrites the
                // target.
                if (!md5.equalsIgnoreCase(md5(model))) {
                    throw new IOException("model md5 mismatch");
                }
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(model);
                }
            }
            targetFilePath = target.getAbsolutePath();
            code = 1;
            message = "success";
        } catch (Exception e) {
            code = 0;
            message = String.valueOf(e.getMessage());
        }
        // Runs after the try on the same thread for success and failure alike; a null callback is
        // skipped.
        if (callback != null) {
            callback.aimodelLoadCallback(code, message);
        }
    }

    private byte[] readAsset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Appends chunks of up to 8192 bytes until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Each digest byte becomes two lower-case hex digits, e.g. byte -1 formats as ff, so
            // the 16-byte MD5 gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
