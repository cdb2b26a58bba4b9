/*
 * Holds a folder's identity and picture count, its selection and camera flags, and the paging
 * state of its pictures: the loaded list, the last page fetched and whether more remain. The only
 * constructor sets bucket, name and cover path, and no setter changes them afterwards. The rest is
 * updated through setters as pages load.
 */
package com.fenrelin.live.chart.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture folder (bucket) of the device, or the all-pictures folder (bucket -1), with the pages of it
 * already loaded.
 */
public class LocalMediaFolder {
    /**
     * The -1 default is always replaced by the constructor value.
     */
    private long bucketId = -1;
    private String name;
    private String firstImagePath;
    private int imageNum;
    private int ofAllType = -1;
    private boolean cameraFolder;
    private boolean checked;
    /**
     * Starts empty. getData returns this live list and setData stores the given list itself, so
     * changes made through either are seen by the folder.
     */
    private List<LocalMedia> data = new ArrayList<>();
    private int currentDataPage;
    private boolean hasMore;

    public LocalMediaFolder(long bucketId, String name, String firstImagePath) {
        this.bucketId = bucketId;
        this.name = name;
        this.firstImagePath = firstImagePath;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    /** 1 for the all-pictures folder, -1 for a device folder. */
    public int getOfAllType() {
        return ofAllType;
    }

    public void setOfAllType(int ofAllType) {
        this.ofAllType = ofAllType;
    }

    public boolean isCameraFolder() {
        return cameraFolder;
    }

    public void setCameraFolder(boolean cameraFolder) {
        this.cameraFolder = cameraFolder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setData(List<LocalMedia> data) {
        this.data = data;
    }

    public int getCurrentDataPage() {
        return currentDataPage;
    }

    public void setCurrentDataPage(int currentDataPage) {
        this.currentDataPage = currentDataPage;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
