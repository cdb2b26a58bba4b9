/*
 * Turns one decoded picture into a single RGBA buffer frame on its source pin: the format goes
 * first, then one frame with pts 0. The bitmap is kept until stop, which only drops that reference
 * and sends nothing downstream.
 */
package com.quanorio.media.live.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;
import com.quanorio.media.live.base.opengl.GLRender;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A still picture as a video input: start reads the picture (a file path, or
 * "assets://name" from the app's assets) and sends it as one RGBA frame; stop takes it away.
 */
public class PictureCapture {

    private static final String ASSETS = "assets://";

    private final GLRender render;
    private final SourcePipeline srcPin = new SourcePipeline();
    private Bitmap picture;

    public PictureCapture(GLRender render) {
        this.render = render;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public boolean start(Context context, String path) {
        Bitmap bitmap = null;
        // Any failure in opening or decoding, a null path or missing asset included, ends with a
        // null bitmap and a false result. The stream is closed either way.
        try (InputStream in = path.startsWith(ASSETS) ? context.getAssets().open(path.substring(ASSETS.length()))
                : new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return false;
        }
        picture = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Four bytes per pixel with a row stride of w × 4. For example, 640 × 480 takes 1,228,800
        // bytes with a stride of 2,560.
        ByteBuffer pixels = ByteBuffer.allocate(w * h * 4);
        bitmap.copyPixelsToBuffer(pixels);
        // After the copy the position sits at the end; rewinding lets targets read from the start.
        pixels.rewind();
        ImgBufFormat format = new ImgBufFormat(ImgBufFormat.FMT_RGBA, w, h, 0, new int[]{w * 4});
        // The format goes before the frame, so targets know the size when the frame arrives.
        srcPin.onFormatChanged(format);
        srcPin.onFrameAvailable(new ImgBufFrame(format, pixels, 0));
        return true;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void stop() {
        picture = null;
    }
}
