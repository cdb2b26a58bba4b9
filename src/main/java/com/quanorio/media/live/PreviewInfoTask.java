/*
 * Posted by SizeChangedListener; reports the live's preview width and height as info 2000, reading
 * them when it runs rather than when it is posted.
 */
package com.quanorio.media.live;

class PreviewInfoTask implements Runnable {
    final SizeChangedListener listener;

    PreviewInfoTask(SizeChangedListener sizechangedlistener) {
        listener = sizechangedlistener;
    }

    @Override
    public void run() {
        if (listener.live.mInfoListener != null)
            listener.live.mInfoListener.onInfo(2000, listener.live.mPreviewWidth, listener.live.mPreviewHeight);
    }
}
