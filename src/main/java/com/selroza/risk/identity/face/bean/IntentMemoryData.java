/*
 * Static buffers shared across the process: the check adds frames, RequestVerifyLoader reads a
 * copy of verityFaceImgs along with securityCode, and CameraChangeHelper writes resizeImg. The
 * list methods share the class lock, but the two public arrays are plain fields that any thread
 * can read or set without it.
 */
package com.selroza.risk.identity.face.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the running face check, kept in memory between the screen and the verify request.
 */
public final class IntentMemoryData {
    public static byte[] securityCode;
    public static byte[] resizeImg;
    private static List<byte[]> verityFaceImgs = new ArrayList<>();
    private static List<byte[]> faceActivityImgs = new ArrayList<>();

    private IntentMemoryData() {
    }

    public static synchronized void initMemory() {
        clearMemory();
    }

    public static synchronized void clearMemory() {
        securityCode = null;
        resizeImg = null;
        verityFaceImgs = new ArrayList<>();
        faceActivityImgs = new ArrayList<>();
    }

    public static synchronized void addVerityFaceImgs(byte[] img) {
        verityFaceImgs.add(img);
    }

    public static synchronized void clearVerityFaceImgs() {
        verityFaceImgs.clear();
    }

    public static synchronized List<byte[]> getVerityFaceImgs() {
        // Returns a copy, so a request that is encoding the frames is not disturbed by frames
        // added or cleared meanwhile.
        return new ArrayList<>(verityFaceImgs);
    }

    public static synchronized void addFaceActivityImgs(byte[] img) {
        faceActivityImgs.add(img);
    }

    public static synchronized void clearFaceActivityImgs() {
        faceActivityImgs.clear();
    }
}
