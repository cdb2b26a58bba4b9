/*
 * A plain holder for a device picture's id, paths, MIME type, byte size, pixel dimensions,
 * orientation and folder bucket. Apart from width and height through setSize, orientation and
 * position, every field keeps the value the constructor gave it.
 */
package com.fenrelin.live.chart.models;

/**
 * A picture on the device: its content path (or file path), file path, type, size and folder.
 */
public class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    private int orientation;
    private long bucketId;
    /**
     * Public and mutable, unlike the other fields; nothing here sets it.
     */
    public int position;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path, String realPath, String mimeType, long size, int width, int height, long bucketId) {
        this.id = id;
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.size = size;
        this.width = width;
        this.height = height;
        this.bucketId = bucketId;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets the pixel width and height only; the byte size stays as constructed.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getBucketId() {
        return bucketId;
    }
}
