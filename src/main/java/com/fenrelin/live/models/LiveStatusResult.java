package com.fenrelin.live.models;

/**
 * The room's live configuration answer: the stream state (WealthConstant.JDCN_STREAM_STATE_*).
 */
public class LiveStatusResult extends BaseResult {
    public int liveStatus;
}
