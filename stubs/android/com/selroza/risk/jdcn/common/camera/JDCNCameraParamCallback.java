// Stand-in for the vendor camera kit: what the camera presenter tells its screen about the opened camera.
package com.selroza.risk.jdcn.common.camera;

import android.hardware.Camera;

public interface JDCNCameraParamCallback {
    void resizeSurface(Camera.Size size);

    void cameraException(Exception e);

    void previewBufferCreated(byte[] callBackBuffer);

    void previewBound(int previewWidth, int previewHeight);
}
