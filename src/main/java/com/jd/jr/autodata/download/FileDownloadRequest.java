/*
 * Describes one file to fetch: the URL, the target folder and the file name, gathered through the
 * Builder.
 */
package com.jd.jr.autodata.download;

import java.io.File;

/**
 * One file to download: its URL, the folder and the file name.
 */
public class FileDownloadRequest {
    final CharSequence name;
    final String url;
    final File folder;

    /**
     * Copies the Builder's fields as they are; build checks none of them.
     */
    private FileDownloadRequest(Builder b) {
        this.name = b.name;
        this.url = b.url;
        this.folder = b.folder;
    }

    public static class Builder {
        private CharSequence name;
        private String url;
        private File folder;

        /**
         * The name's text becomes the target file name, and the partial download is written to
         * that name plus ".tmp".
         */
        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public FileDownloadRequest build() {
            return new FileDownloadRequest(this);
        }
    }
}
