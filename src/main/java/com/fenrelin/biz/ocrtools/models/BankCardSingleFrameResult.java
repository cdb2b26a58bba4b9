package com.fenrelin.biz.ocrtools.models;

/**
 * The detector's scores for one frame, in the engine's order: card, distance (how much of the
 * scan window the card fills), clarity, completeness, light. Missing scores read as 0.
 */
public class BankCardSingleFrameResult {
    private float[] floatScores = new float[0];
    private long frameTime;
    private int callType;

    public void setFloatScores(float[] scores) {
        floatScores = scores == null ? new float[0] : scores.clone();
    }

    public float[] getFloatScores() {
        return floatScores.clone();
    }

    private float score(int i) {
        return i < floatScores.length ? floatScores[i] : 0f;
    }

    public float getScoreCard() {
        return score(0);
    }

    public float getScoreDistance() {
        return score(1);
    }

    public float getScoreClarity() {
        return score(2);
    }

    public float getScoreComplete() {
        return score(3);
    }

    public float getScoreLight() {
        return score(4);
    }

    public long getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
