/*
 * Reacts to GL surface size changes for QuanoRioLive: stores and applies the new preview size,
 * then runs any pending camera start, push start or record start.
 */
package com.quanorio.media.live;

import com.quanorio.media.live.base.opengl.GLRender;

class SizeChangedListener implements GLRender.OnSizeChangedListener {
    final QuanoRioLive live;

    SizeChangedListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        boolean flag;
        // True only if a size was already stored, so the first report, such as 0x0 to 720x1280,
        // posts no info 2000, and later ones do.
        if (live.mPreviewWidth != 0 && live.mPreviewHeight != 0)
            flag = true;
        else
            flag = false;
        live.mPreviewWidth = width;
        live.mPreviewHeight = height;
        live.mPreviewSizeTarget.setPreviewSize(width, height);
        live.applyPreviewSize();
        if (live.mPendingStartCamera) {
            live.mCameraCapture.start(live.mCameraFacing);
            // Each pending flag is cleared after its action so a later size change does not repeat
            // it.
            live.mPendingStartCamera = false;
        }
        if (live.mPendingStartPush) {
            live.startPush();
            live.mPendingStartPush = false;
        }
        if (live.mPendingStartRecord) {
            live.startRecord(live.mRecordPath);
            live.mPendingStartRecord = false;
        }
        if (flag && live.mMainHandler != null) {
            live.mMainHandler.post(new PreviewInfoTask(this));
        }
    }
}
