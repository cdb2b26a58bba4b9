package com.selroza.risk.identity.face.bean;

/**
 * A preview size; the zero size marks a frame taken by the preview resize.
 */
public class JDCNSize {
    public final int width;
    public final int height;

    public JDCNSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static JDCNSize zeroSize() {
        return new JDCNSize(0, 0);
    }

    public boolean isZero() {
        return width == 0 && height == 0;
    }
}
