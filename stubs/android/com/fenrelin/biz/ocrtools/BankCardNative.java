// Stand-in for the native bank-card detector (a device's work): plain Java scores over the NV21 luminance plane.
package com.fenrelin.biz.ocrtools;

import java.io.File;

/**
 * detect() answers {card, distance, clarity, completeness, light}, each 0..1, for the scan window
 * (the middle boundW of the frame's long side, 90% of the short side): card = how far the window
 * differs in brightness from the frame around it, distance = share of window pixels that differ
 * from the surround, clarity = mean Laplacian in the window, completeness = share of the window's
 * four corners the card covers, light = mean luminance of the frame.
 */
public final class BankCardNative {
    private static volatile String sModelPath;

    private BankCardNative() {
    }

    public static boolean loadLibrary() {
        return true;
    }

    /** 0 when the model file is there, -1 otherwise. */
    public static int algoInit(String modelPath) {
        if (modelPath == null || !new File(modelPath).isFile() || new File(modelPath).length() == 0) {
            sModelPath = null;
            return -1;
        }
        sModelPath = modelPath;
        return 0;
    }

    public static void algoRelease() {
        sModelPath = null;
    }

    public static float[] detect(byte[] nv21, int width, int height, float boundW) {
        if (sModelPath == null) {
            throw new IllegalStateException("engine not initialised");
        }
        if (nv21.length < width * height) {
            throw new IllegalArgumentException("frame smaller than " + width + "x" + height);
        }
        float ratio = boundW > 0 && boundW <= 1 ? boundW : 0.3f;
        int winW = Math.max(3, (int) (width * ratio));
        int winH = Math.max(3, (int) (height * 0.9f));
        int x0 = (width - winW) / 2, y0 = (height - winH) / 2;
        long all = 0, in = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = nv21[y * width + x] & 0xff;
                all += v;
                if (x >= x0 && x < x0 + winW && y >= y0 && y < y0 + winH) {
                    in += v;
                }
            }
        }
        int inCount = winW * winH;
        int outCount = width * height - inCount;
        float light = all / (255f * width * height);
        float inMean = in / (float) inCount;
        float outMean = outCount > 0 ? (all - in) / (float) outCount : 0f;
        float card = Math.min(1f, Math.abs(inMean - outMean) / 40f);
        int differing = 0;
        long lap = 0;
        int[] corner = new int[4];
        int cw = Math.max(1, winW / 10), ch = Math.max(1, winH / 10);
        for (int y = y0; y < y0 + winH; y++) {
            for (int x = x0; x < x0 + winW; x++) {
                int v = nv21[y * width + x] & 0xff;
                boolean diff = Math.abs(v - outMean) > 40;
                if (diff) {
                    differing++;
                    boolean left = x < x0 + cw, right = x >= x0 + winW - cw;
                    boolean top = y < y0 + ch, bottom = y >= y0 + winH - ch;
                    if (top && left) corner[0]++;
                    if (top && right) corner[1]++;
                    if (bottom && left) corner[2]++;
                    if (bottom && right) corner[3]++;
                }
                if (x > 0 && y > 0 && x < width - 1 && y < height - 1) {
                    int l = 4 * v - (nv21[y * width + x - 1] & 0xff) - (nv21[y * width + x + 1] & 0xff)
                            - (nv21[(y - 1) * width + x] & 0xff) - (nv21[(y + 1) * width + x] & 0xff);
                    lap += Math.abs(l);
                }
            }
        }
        float distance = differing / (float) inCount;
        float clarity = Math.min(1f, lap / (float) inCount / 8f);
        int covered = 0;
        for (int c : corner) {
            if (c * 2 > cw * ch) {
                covered++;
            }
        }
        return new float[]{card, distance, clarity, covered / 4f, light};
    }

    /** NV21 to ARGB pixels, row by row (stride = width). */
    public static int[] toArgb(byte[] nv21, int width, int height) {
        int[] out = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yv = nv21[y * width + x] & 0xff;
                int uv = frame + (y >> 1) * width + (x & ~1);
                int v = uv < nv21.length ? (nv21[uv] & 0xff) - 128 : 0;
                int u = uv + 1 < nv21.length ? (nv21[uv + 1] & 0xff) - 128 : 0;
                int r = clamp(yv + (int) (1.402f * v));
                int g = clamp(yv - (int) (0.344f * u + 0.714f * v));
                int b = clamp(yv + (int) (1.772f * u));
                out[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
