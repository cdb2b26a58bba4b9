/*
 * An immutable description of one option button that can travel through a Parcel, for example in
 * an Intent or in saved state. The shorter constructors fill the remaining fields with 0, which
 * the dialog reads as its default for that field.
 */
package com.branorio.v2.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option (button) of a {@link JPOptionsDialog}: its title, background colour, height (px, 0 =
 * default), title colour (0 = default), text size (px, 0 = default) and gravity (0 = centre).
 */
public class JPOptionDialogItemBean implements Parcelable {

    public final String title;
    public final int bgColor;
    public final int height;
    public final int titleColor;
    public final int textSize;
    public final int gravity;

    /**
     * Title and background only: default height, title colour and text size, and centred gravity.
     */
    public JPOptionDialogItemBean(String title, int bgColor) {
        this(title, bgColor, 0, 0, 0, 0);
    }

    public JPOptionDialogItemBean(String title, int bgColor, int height, int titleColor) {
        this(title, bgColor, height, titleColor, 0, 0);
    }

    public JPOptionDialogItemBean(String title, int bgColor, int height, int titleColor, int textSize) {
        this(title, bgColor, height, titleColor, textSize, 0);
    }

    public JPOptionDialogItemBean(String title, int bgColor, int height, int titleColor, int textSize, int gravity) {
        this.title = title;
        this.bgColor = bgColor;
        this.height = height;
        this.titleColor = titleColor;
        this.textSize = textSize;
        this.gravity = gravity;
    }

    /**
     * Reads the six fields in the same order writeToParcel writes them. Adding, removing or
     * reordering a field needs both changed together, or values land in the wrong fields.
     */
    protected JPOptionDialogItemBean(Parcel in) {
        title = in.readString();
        bgColor = in.readInt();
        height = in.readInt();
        titleColor = in.readInt();
        textSize = in.readInt();
        gravity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(bgColor);
        dest.writeInt(height);
        dest.writeInt(titleColor);
        dest.writeInt(textSize);
        dest.writeInt(gravity);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * Required by the Parcelable contract under this exact name; newArray lets typed arrays of
     * options be read back.
     */
    public static final Creator<JPOptionDialogItemBean> CREATOR = new Creator<JPOptionDialogItemBean>() {
        @Override
        public JPOptionDialogItemBean createFromParcel(Parcel in) {
            return new JPOptionDialogItemBean(in);
        }

        @Override
        public JPOptionDialogItemBean[] newArray(int size) {
            return new JPOptionDialogItemBean[size];
        }
    };
}
