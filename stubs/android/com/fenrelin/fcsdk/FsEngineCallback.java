// Stand-in for the native face engine's callback (a device's work, not rebuilt): as the face screen implements it.
package com.fenrelin.fcsdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

public interface FsEngineCallback {
    /**
     * @param status 1001 passed, 1004 next action, 1011 tip, 1015 face out of the frame
     */
    void onFaceDetectCallBack(List<Bitmap> bitmaps, List<byte[]> frames, Bundle data, int actionType, int status);

    void onFaceSdkInitResult(int code, String msg);
}
