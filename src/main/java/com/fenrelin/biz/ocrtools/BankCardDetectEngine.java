/*
 * A single shared instance scores each preview frame through BankCardNative.detect, classifies it
 * with judge, records it and reports it to the registered callback. Pause state, round start time,
 * card-in-sight time and frame size are static volatiles set from outside. Thresholds, the
 * good-frame streak and the tallies belong to the instance and change under its lock. Frames are
 * dropped until setWidthHeight has given a positive size and detection is un-paused. The last 20
 * frame results are kept for getFrameResults.
 */
package com.fenrelin.biz.ocrtools;

import android.os.Bundle;

import com.fenrelin.biz.ocrtools.models.BankCardSingleFrameResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Judges preview frames with the engine's scores against the config's thresholds. After
 * frameNum good frames in a row the frame goes to the callback as a prepared card. A round
 * starts when detection is un-paused; its start time tells the scanner's timers apart.
 */
public class BankCardDetectEngine {
    /**
     * Cap on the frame history; when a 21st result arrives, the oldest is dropped.
     */
    private static final int KEEP_FRAMES = 20;
    private static final BankCardDetectEngine INSTANCE = new BankCardDetectEngine();

    /**
     * Starts paused, so no frame is handled until setIsDetectPaused(false) opens the first round.
     */
    private static volatile boolean sDetectPaused = true;
    private static volatile boolean sDowngraded;
    private static volatile boolean sCardInsight;
    private static volatile long sStartTime;
    private static volatile long sCardInsightTime;
    private static int sWidth;
    private static int sHeight;
    private static final LinkedList<BankCardSingleFrameResult> sFrameResults = new LinkedList<>();

    private float thCard, thDistance, thBlur, thBroken, boundW;
    private int frameNum;
    private int goodFrames;
    /**
     * Per-round tallies: [0] all frames, [1] no card, [2] too far, [3] blurred, [4] cut off, [5]
     * good; resetRound clears them.
     */
    private final int[] counts = new int[6];

    private BankCardDetectEngine() {
        setConfig(null);
    }

    public static BankCardDetectEngine getInstance() {
        return INSTANCE;
    }

    private static synchronized long nextTime(long last) {
        // Keeps timestamps strictly increasing: if two calls land in the same millisecond, e.g.
        // both at 1000, the second gets 1001, so a start time never repeats.
        return Math.max(System.currentTimeMillis(), last + 1);
    }

    public static boolean isDetectPaused() {
        return sDetectPaused;
    }

    /** Un-pausing starts a new round: new start time, counts and frame list cleared. */
    public static void setIsDetectPaused(boolean paused) {
        if (!paused) {
            // The time is taken and the round cleared before the pause flag drops, so any frame
            // accepted afterwards is counted in the new round.
            sStartTime = nextTime(sStartTime);
            INSTANCE.resetRound();
        }
        sDetectPaused = paused;
    }

    public static long getStartTime() {
        return sStartTime;
    }

    public static boolean isDetectDowngraded() {
        return sDowngraded;
    }

    public static void setIsDowngraded(boolean downgraded) {
        sDowngraded = downgraded;
    }

    public static boolean isCardInsight() {
        return sCardInsight;
    }

    public static void setIsCardInsight(boolean insight) {
        if (insight) {
            // Only entering sight stamps a new time; leaving sight keeps the last one.
            sCardInsightTime = nextTime(sCardInsightTime);
        }
        sCardInsight = insight;
    }

    public static long getCardInsightTime() {
        return sCardInsightTime;
    }

    public static void setWidthHeight(int width, int height) {
        sWidth = width;
        sHeight = height;
    }

    public static List<BankCardSingleFrameResult> getFrameResults() {
        synchronized (sFrameResults) {
            // A copy is made under the list's lock, so callers can iterate it while new frames are
            // being added.
            return new ArrayList<>(sFrameResults);
        }
    }

    synchronized void setConfig(Bundle config) {
        // Starts from the defaults each time, so keys missing from the given bundle take default
        // values, not those of the previous config.
        Bundle merged = BankCardAlgoConfig.originConfig();
        if (config != null) {
            merged.putAll(config);
        }
        thCard = merged.getFloat("thCard");
        thDistance = merged.getFloat("thDistance");
        thBlur = merged.getFloat("thBlur");
        thBroken = merged.getFloat("thBroken");
        // A frameNum below 1 is raised to 1, so a single good frame can still prepare a card.
        frameNum = Math.max(1, merged.getInt("frameNum"));
        // boundW has no entry in the defaults; 0.3 applies unless the config supplies it.
        boundW = merged.getFloat("boundW", 0.3f);
        // A config change restarts the good-frame streak.
        goodFrames = 0;
    }

    synchronized int[] frameCounts() {
        return counts.clone();
    }

    private synchronized void resetRound() {
        goodFrames = 0;
        java.util.Arrays.fill(counts, 0);
        synchronized (sFrameResults) {
            sFrameResults.clear();
        }
    }

    public void startSingleFrameHandling(byte[] nv21, long frameTime, BankCardAlgoCallback callback) {
        BankCardAlgoCallback target = BankCardUtils.getBankCardAlgoCallback();
        // results go only to the scanner still registered (it unregisters when destroyed)
        if (sDetectPaused || target == null || target != callback || nv21 == null || sWidth <= 0 || sHeight <= 0) {
            return;
        }
        // The size is copied once, so detect and toArgb use the same values even if setWidthHeight
        // runs meanwhile.
        int width = sWidth;
        int height = sHeight;
        float[] scores;
        int callType;
        boolean prepared = false;
        synchronized (this) {
            try {
                // Any Throwable, a missing native library included, is reported as 1004, and the
                // frame is dropped without touching the tallies or the streak.
                scores = BankCardNative.detect(nv21, width, height, boundW);
            } catch (Throwable t) {
                target.onExceptionCaught(1004, String.valueOf(t.getMessage()));
                return;
            }
            BankCardSingleFrameResult result = new BankCardSingleFrameResult();
            result.setFloatScores(scores);
            result.setFrameTime(frameTime);
            callType = judge(result);
            result.setCallType(callType);
            counts[0]++;
            // Maps the call type to its tally slot, e.g. callType 1 (too far) adds to counts[2].
            counts[callType == 0 ? 5 : (callType == 3 ? 1 : callType == 1 ? 2 : callType == 2 ? 3 : 4)]++;
            synchronized (sFrameResults) {
                sFrameResults.addLast(result);
                if (sFrameResults.size() > KEEP_FRAMES) {
                    sFrameResults.removeFirst();
                }
            }
            target.onSingleFrameResult(result);
            if (callType == 0) {
                goodFrames++;
                // With frameNum 3, good frames one and two only count; the third prepares the card
                // and resets the streak to 0, so the next card needs three more.
                if (goodFrames >= frameNum) {
                    goodFrames = 0;
                    prepared = true;
                }
            } else {
                goodFrames = 0;
            }
        }
        // These reports run after the instance lock is released; a good frame that has not
        // completed the streak reports nothing here.
        if (callType != 0) {
            target.onCardNotPrepared(callType);
        } else if (prepared) {
            // Call type 5 is sent first, then the ARGB pixels and the raw scores of the frame that
            // completed the streak.
            target.onCardNotPrepared(5);
            target.onCardPrepared(BankCardNative.toArgb(nv21, width, height), width, height, scores);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins, e.g. a frame both too far and
     * blurred reports 1. Completeness fails when the missing part exceeds thBroken: a score of 0.4
     * leaves 0.6, above 0.5, giving 4.
     */
    private int judge(BankCardSingleFrameResult r) {
        if (r.getScoreCard() < thCard) {
            return 3;
        }
        if (r.getScoreDistance() < thDistance) {
            return 1;
        }
        if (r.getScoreClarity() < thBlur) {
            return 2;
        }
        if (1f - r.getScoreComplete() > thBroken) {
            return 4;
        }
        return 0;
    }
}
