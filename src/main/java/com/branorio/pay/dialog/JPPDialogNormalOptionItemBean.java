/*
 * Extends the base option item with an int type, meant to hold one of the positive or negative
 * constants, and a Parcelable payload, both final. The four constructors pass styling through to
 * the matching base constructor. Parceling writes the base fields first, then type, then data, and
 * the Parcel constructor reads them back in that order.
 */
package com.branorio.pay.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;

/**
 * 选项对话框的普通选项数据
 *
 * <p>在选项数据之外携带选项类型和附加数据</p>
 *
 */
public class JPPDialogNormalOptionItemBean<D extends Parcelable> extends JPOptionDialogItemBean {

    // 选择负选项
    public static final int TYPE_NEGATIVE = 2;
    // 选择正选项
    public static final int TYPE_POSITIVE = 1;

    /**
     * Callers compare this with TYPE_POSITIVE or TYPE_NEGATIVE; other ints are stored without
     * checks.
     */
    public final int type;
    /**
     * May be null, as NormalOptionItemFactory passes null; writeParcelable and readParcelable
     * carry a null value through.
     */
    public final D data;

    public JPPDialogNormalOptionItemBean(String title, int bgColor, int type, D data) {
        super(title, bgColor);
        this.type = type;
        this.data = data;
    }

    public JPPDialogNormalOptionItemBean(String title, int bgColor, int height, int titleColor, int type, D data) {
        super(title, bgColor, height, titleColor);
        this.type = type;
        this.data = data;
    }

    public JPPDialogNormalOptionItemBean(String title, int bgColor, int height, int titleColor, int textSize, int type, D data) {
        super(title, bgColor, height, titleColor, textSize);
        this.type = type;
        this.data = data;
    }

    public JPPDialogNormalOptionItemBean(String title, int bgColor, int height, int titleColor, int textSize, int gravity, int type, D data) {
        super(title, bgColor, height, titleColor, textSize, gravity);
        this.type = type;
        this.data = data;
    }

    protected JPPDialogNormalOptionItemBean(Parcel in) {
        super(in);
        type = in.readInt();
        // Rebuilds data with this class's class loader, so D's class must be loadable by it.
        data = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order must match the Parcel constructor: base fields, then type, then data.
        dest.writeInt(type);
        dest.writeParcelable(data, flags);
    }

    /**
     * Wildcard-typed because the payload type is not known when unparceling.
     */
    public static final Creator<JPPDialogNormalOptionItemBean<?>> CREATOR = new Creator<JPPDialogNormalOptionItemBean<?>>() {
        @Override
        public JPPDialogNormalOptionItemBean<?> createFromParcel(Parcel in) {
            return new JPPDialogNormalOptionItemBean<>(in);
        }

        @Override
        public JPPDialogNormalOptionItemBean<?>[] newArray(int size) {
            return new JPPDialogNormalOptionItemBean[size];
        }
    };

}
