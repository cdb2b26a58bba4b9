/*
 * When the live's GLRender reports ready, passes that renderer's EGL10 context to the live's
 * mGLContextTarget.
 */
package com.quanorio.media.live;

import com.quanorio.media.live.base.opengl.GLRender;

class GLReadyListener implements GLRender.OnReadyListener {
    final QuanoRioLive live;

    GLReadyListener(QuanoRioLive jdcloudlive) {
        live = jdcloudlive;
    }

    @Override
    public void onReady() {
        live.mGLContextTarget.setEGL10Context(live.mGLRender.getEGL10Context());
    }
}
