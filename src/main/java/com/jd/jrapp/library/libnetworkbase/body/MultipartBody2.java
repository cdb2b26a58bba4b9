/*
 * Multipart form body that holds text fields by name and file parts, each mapped from a field name
 * to a file name and a File; OkHttpNetwork.buildRequest turns it into an OkHttp multipart form.
 * Instances come from MultipartBuilder, whose build hands its own maps to the body by reference.
 * The public no-arg constructor leaves both maps null.
 */
package com.jd.jrapp.library.libnetworkbase.body;

import android.util.Pair;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 分块参数类型
 *
 */
public class MultipartBody2 extends Body {

    public MultipartBody2() {
        super();
    }

    /**
     * The fields take the builder's map references as they are, so the body and its builder share
     * the same maps.
     */
    protected MultipartBody2(MultipartBuilder builder) {
        super();
        this.formFields = builder.formFields;
        this.fileParts = builder.fileParts;
    }

    protected Map<String, String> formFields;

    protected Map<String, Pair<String, File>> fileParts;

    public Map<String, Pair<String, File>> getFileParts() {
        return fileParts;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data";
    }

    public static class MultipartBuilder {

        /**
         * Both maps are synchronized HashMaps, so a repeated key replaces the earlier entry and
         * iteration order is not insertion order.
         */
        protected Map<String, String> formFields = Collections.synchronizedMap(new HashMap<String, String>());

        protected Map<String, Pair<String, File>> fileParts = Collections
                .synchronizedMap(new HashMap<String, Pair<String, File>>());

        public MultipartBuilder addFormField(String key, String value) {
            formFields.put(key, value);
            return this;
        }

        public MultipartBuilder addFilePart(String key, String filename, File file) {
            // The filename in the pair is the name sent in the form part, separate from the File's
            // own name on disk.
            fileParts.put(key, new Pair<String, File>(filename, file));
            return this;
        }

        /**
         * build can be called more than once, but every body it returns shares this builder's
         * maps, so later add calls also change bodies that were already built.
         */
        public MultipartBody2 build() {
            return new MultipartBody2(this);
        }
    }
}
