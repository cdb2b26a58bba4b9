/*
 * Option item whose title is the button text of a ControlItemBean, keeping the whole
 * ControlItemBean so a click handler can read it back through getData. Constructors pass styling
 * through to the base, and bean must be non-null because its button field is read first. Parceling
 * appends data after the base fields and restores it with ControlItemBean's class loader.
 */
package com.branorio.pay.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;

/**
 * 错误对话框选项数据
 *
 * <p>携带服务端下发的控制项数据</p>
 *
 */
public class JPPErrorDialogItemBean extends JPOptionDialogItemBean {

    /**
     * Protected and not final, so subclasses can replace it after construction.
     */
    protected ControlItemBean data;

    public JPPErrorDialogItemBean(ControlItemBean bean, int bgColor) {
        super(bean.button, bgColor);
        this.data = bean;
    }

    public JPPErrorDialogItemBean(ControlItemBean bean, int bgColor, int height, int titleColor) {
        super(bean.button, bgColor, height, titleColor);
        this.data = bean;
    }

    public JPPErrorDialogItemBean(ControlItemBean bean, int bgColor, int height, int titleColor, int textSize) {
        super(bean.button, bgColor, height, titleColor, textSize);
        this.data = bean;
    }

    public JPPErrorDialogItemBean(ControlItemBean bean, int bgColor, int height, int titleColor, int textSize, int gravity) {
        super(bean.button, bgColor, height, titleColor, textSize, gravity);
        this.data = bean;
    }

    public ControlItemBean getData() {
        return data;
    }

    protected JPPErrorDialogItemBean(Parcel in) {
        super(in);
        this.data = in.readParcelable(ControlItemBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields to match the read order in the Parcel constructor.
        dest.writeParcelable(this.data, flags);
    }

    public static final Parcelable.Creator<JPPErrorDialogItemBean> CREATOR = new Creator<JPPErrorDialogItemBean>() {
        @Override
        public JPPErrorDialogItemBean createFromParcel(Parcel parcel) {
            return new JPPErrorDialogItemBean(parcel);
        }

        @Override
        public JPPErrorDialogItemBean[] newArray(int i) {
            return new JPPErrorDialogItemBean[i];
        }
    };

}
