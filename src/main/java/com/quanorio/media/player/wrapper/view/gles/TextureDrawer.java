/*
 * Draws one texture as a quad that spans clip space. init compiles and links a shader pair for the
 * target: samplerExternalOES when the target is GL_TEXTURE_EXTERNAL_OES, sampler2D otherwise. draw
 * copies the caller's MVP matrix, shrinks it on one axis by the aspect argument, and maps the
 * texture coordinates through the given texture matrix. init must run on the GL thread before any
 * draw. setSize only stores the size for the getters.
 */
package com.quanorio.media.player.wrapper.view.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external OES) on a full quad, scaled to keep the video's aspect ratio
 * inside the target.
 */
public class TextureDrawer {

    /**
     * Corners are moved by uMVP, and each texture coordinate is mapped through uTex before it
     * reaches the fragment shader.
     */
    private static final String VERTEX = "uniform mat4 uMVP;uniform mat4 uTex;attribute vec4 aPos;attribute vec4 aCoord;"
            + "varying vec2 vCoord;void main(){gl_Position=uMVP*aPos;vCoord=(uTex*aCoord).xy;}";
    private static final String FRAGMENT_2D = "precision mediump float;varying vec2 vCoord;uniform sampler2D uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vCoord);}";
    /**
     * The extension directive has to stand on its own first line of the shader, hence the newline
     * before the rest.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vCoord;uniform samplerExternalOES uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vCoord);}";
    /**
     * The corners are in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * COORDS gives the matching texture corners in the 0..1 range.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int target;
    private int program;
    private int width;
    private int height;
    /**
     * These are direct buffers in native byte order because glVertexAttribPointer reads the vertex
     * data from native memory.
     */
    private final FloatBuffer quad = buffer(QUAD);
    private final FloatBuffer coords = buffer(COORDS);
    private final float[] mvp = new float[16];

    public TextureDrawer(int target) {
        this.target = target;
    }

    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
                target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? FRAGMENT_OES : FRAGMENT_2D));
        GLES20.glLinkProgram(program);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** aspect: the video's ratio over the target's; the quad shrinks on the longer side. */
    public void draw(int textureId, float[] mvpMatrix, float[] textureMatrix, float aspect) {
        // Scaling works on a copy, so the caller's matrix stays as it was passed.
        System.arraycopy(mvpMatrix, 0, mvp, 0, 16);
        // For example, aspect 1.5 (the video is wider) scales y by 1/1.5 = 0.667, so the quad
        // fills the width and two thirds of the height. Aspect 0.5 scales x by 0.5. An aspect of
        // exactly 1, zero or a negative value leaves the matrix unscaled.
        if (aspect > 1f) {
            Matrix.scaleM(mvp, 0, 1f, 1f / aspect, 1f);
        } else if (aspect > 0f && aspect < 1f) {
            Matrix.scaleM(mvp, 0, aspect, 1f, 1f);
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // Uniform and attribute locations are looked up on every draw rather than stored.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVP"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, textureMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attribute arrays are disabled and the texture is unbound afterwards, so this state
        // does not carry into whatever GL code draws next.
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(target, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Creates, loads and compiles one shader, and returns its id for init to attach.
     */
    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /**
     * Each float takes 4 bytes. The position is reset to 0 so GL reads from the first value.
     */
    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
