package com.fenrelin.biz.ocrtools;

import android.os.Bundle;

import org.json.JSONArray;

/** The scanner's entry to the detector: engine loading, config, callback and frame statistics. */
public class BankCardUtils {
    private static volatile BankCardAlgoCallback sCallback;
    private static String sLoadSoFailMsg = "";

    public static boolean loadSo() {
        try {
            return BankCardNative.loadLibrary();
        } catch (Throwable t) {
            sLoadSoFailMsg = String.valueOf(t.getMessage());
            return false;
        }
    }

    public static String getLoadSoFailMsg() {
        return sLoadSoFailMsg;
    }

    public static void setBankCardAlgoCallback(BankCardAlgoCallback callback) {
        sCallback = callback;
    }

    static BankCardAlgoCallback getBankCardAlgoCallback() {
        return sCallback;
    }

    public static void setOCREngineConfig(Bundle config) {
        BankCardDetectEngine.getInstance().setConfig(config);
    }

    /**
     * Fills info with this round's frame counts (total, no card, too far, blurred, cut off, good)
     * and returns them as a JSON array for the trackers.
     */
    public static JSONArray getFrameInfo(int[] info) {
        int[] counts = BankCardDetectEngine.getInstance().frameCounts();
        JSONArray array = new JSONArray();
        for (int i = 0; i < counts.length; i++) {
            if (info != null && i < info.length) {
                info[i] = counts[i];
            }
            array.put(counts[i]);
        }
        return array;
    }

    public static void releaseOcrEngine() {
        BankCardNative.algoRelease();
    }
}
