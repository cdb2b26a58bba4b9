/*
 * Holds the error-control reply that comes with a response: an error code, a title and message,
 * and a list of ControlItemBean options with a layout style. The static checks accept null and
 * tell callers whether there is anything to show. As a Parcelable it can pass between Android
 * components, with the reading constructor and writeToParcel keeping the same field order.
 */
package com.branorio.pay.core.pay.err;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * <p>错误控制</p>
 */
public class ControlBean implements Parcelable, Bean {

    //------------------ @String 选项风格 -----------------------------------------------------//

    /**
     * 横向显示选项
     */
    public static final String STYLE_HORIZONTAL = "ACROSS";

    /**
     * 纵向显示选项
     */
    public static final String STYLE_VERTICAL = "VERCITAL";

    //------------------ @String 选项风格 -------------------- END --------------------------------//

    /**
     * 错误码
     */
    @JPName("errorCode")
    public String code;

    /**
     * 错误提示的标题
     */
    @JPName("msgTitle")
    public String title;

    /**
     * 错误提示的文案
     */
    @JPName("msgContent")
    public String content;

    /**
     * 提示选项的排列风格
     */
    @JPName("controlStyle")
    public String style;

    /**
     * 提示选项
     */
    @JPName("controlList")
    public List<ControlItemBean> options;

    /**
     * True when the bean has options or text. For example, a bean with an empty title, content
     * "retry" and no options is available through hasText. A null bean gives false.
     */
    public static boolean isAvailable(ControlBean bean) {
        return hasOptions(bean) || hasText(bean);
    }

    public static boolean hasOptions(ControlBean bean) {
        // A null list and an empty list both count as having no options.
        return bean != null && bean.options != null && !bean.options.isEmpty();
    }

    public static boolean hasText(ControlBean bean) {
        return bean != null && (!TextUtils.isEmpty(bean.title) || !TextUtils.isEmpty(bean.content));
    }

    public ControlBean() {
    }

    //------------------ Parcelable 编解码器 ---------------------------------------------------//

    protected ControlBean(Parcel in) {
        // The order must match writeToParcel: title, content, options, code, style. Any other
        // order would put values into the wrong fields.
        title = in.readString();
        content = in.readString();
        // A list that was written as null reads back as null, so options may stay null after
        // unparcelling.
        options = in.createTypedArrayList(ControlItemBean.CREATOR);
        code = in.readString();
        style = in.readString();
    }

    public static final Parcelable.Creator<ControlBean> CREATOR = new Parcelable.Creator<ControlBean>() {
        @Override
        public ControlBean createFromParcel(Parcel in) {
            return new ControlBean(in);
        }

        @Override
        public ControlBean[] newArray(int size) {
            return new ControlBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // Each item is written through ControlItemBean.writeToParcel, and a null list is accepted
        // here.
        dest.writeTypedList(options);
        dest.writeString(code);
        dest.writeString(style);
    }

    //------------------ Parcelable 编解码器 ------------------------ END ----------------------//
}
