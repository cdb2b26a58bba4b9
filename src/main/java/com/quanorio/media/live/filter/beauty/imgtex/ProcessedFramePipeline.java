/*
 * Forwards each processed texture frame downstream, then waits on frameLock until the buffer path
 * has finished the matching buffer frame. After that wait it uploads that frame to the owner's
 * buffer uploader and clears it.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.ImgTextureFrame;
import com.quanorio.media.live.base.TargetPipeline;

class ProcessedFramePipeline extends TargetPipeline {
    final FrameProcessor owner;

    ProcessedFramePipeline(FrameProcessor owner){
        super();
        this.owner = owner;
    }

    public void processTextureFrame(ImgTextureFrame texFrame){
        // The lock is closed before pushing so the wait below holds until the buffer path opens it
        // again.
        owner.frameLock.close();

        //将处理后的tex frame推送给连接的目标
        owner.texSrcPin.mTargetPipeline.onFrameAvailable(texFrame);

        owner.frameLock.block();
        if (owner.pendingBufFrame != null) {
            //纹理帧推送后，同时将处理后的缓冲帧推送给内置render
            owner.bufferUploader.updateFrame(owner.pendingBufFrame.buf, owner.pendingBufFrame.format.stride[0],
                    owner.pendingBufFrame.format.width, owner.pendingBufFrame.format.height,
                    owner.pendingBufFrame.pts);
        }

        // Cleared so each buffer frame is uploaded at most once; a later texture frame with no new
        // buffer frame skips the upload.
        owner.pendingBufFrame = null;
    }

    @Override
    public void onDisconnect(boolean recursive) {
        //清除锁定状态
        owner.frameLock.open();

        owner.texSrcPin.mTargetPipeline.onDisconnect(recursive);
    }

    @Override
    public void onFormatChanged(Object fmt) {
        owner.texSrcPin.mTargetPipeline.onFormatChanged(fmt);
        // The uploader is reset after the format is forwarded, so it does not keep state from the
        // previous format.
        owner.bufferUploader.reset();
    }

    @Override
    public void onFrameAvailable(AVFrameBase frame) {
        ImgTextureFrame texFrame = (ImgTextureFrame) frame;
        processTextureFrame(texFrame);
    }
}
