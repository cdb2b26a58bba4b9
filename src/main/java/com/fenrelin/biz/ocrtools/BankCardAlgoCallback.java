package com.fenrelin.biz.ocrtools;

import com.fenrelin.biz.ocrtools.models.BankCardSingleFrameResult;

/**
 * What the card detector reports per preview frame. callType of onCardNotPrepared: 1 card too
 * far, 2 blurred, 3 no card, 4 card cut off, 5 a good card is being sent for recognition.
 */
public interface BankCardAlgoCallback {
    void onCardPrepared(int[] rgb, int width, int height, float[] binaryData);

    void onCardNotPrepared(int callType);

    void onSingleFrameResult(BankCardSingleFrameResult singleFrameResult);

    void onExceptionCaught(int code, String msg);
}
