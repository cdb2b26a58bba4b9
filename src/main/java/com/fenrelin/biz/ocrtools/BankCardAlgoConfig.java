package com.fenrelin.biz.ocrtools;

import android.os.Bundle;

/** Default thresholds of the card detector; the server config overrides them key by key. */
public class BankCardAlgoConfig {
    public static Bundle originConfig() {
        Bundle bundle = new Bundle();
        bundle.putFloat("thCard", 0.8f);
        bundle.putFloat("thDistance", 0.6f);
        bundle.putFloat("thBlur", 0.5f);
        bundle.putFloat("thBroken", 0.5f);
        bundle.putFloat("thRotateAngle", 15f);
        bundle.putFloat("thTiltAngle", 15f);
        bundle.putInt("frameNum", 3);
        return bundle;
    }
}
