/*
 * Describes one option that comes with an error reply: the button text, an optional link, whether
 * it needs a page or exits the SDK, and an optional recommended payment channel. The CTRL_
 * constants define the command strings for these options. No field of this class holds a command,
 * so matching one is left to the code that uses these items. As a Parcelable, a list of these
 * items can travel inside ControlBean, which reads them with this class's CREATOR.
 */
package com.branorio.pay.core.pay.err;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 指令项
 */
public class ControlItemBean implements Parcelable, Bean {

    //------------------ @String 指令类型 -----------------------------------------------------//

    /**
     * 继续支付
     */
    public static final String CTRL_CONTINUE_PAY = "CONTINUEPAY";

    /**
     * 直接关闭订单
     */
    public static final String CTRL_FINISH = "FINISH";

    /**
     * 失败关闭
     */
    public static final String CTRL_FAILED_CLOSE = "FAILEDCLOSE";

    /**
     * 修改卡信息
     */
    public static final String CTRL_MODIFY_CARD = "MODIFYCARDINFO";

    /**
     * 完善银行卡信息
     */
    public static final String CTRL_COMPLETE_CARD = "COMPLETEBANKCARD";

    /**
     * 修改手机号
     */
    public static final String CTRL_MODIFY_MOBILE = "CHECKMOBILE";

    /**
     * 返回收银台页
     */
    public static final String CTRL_TO_CASHIER = "TOPAYHOME";

    /**
     * 加卡失败去补卡
     */
    public static final String CTRL_ADD_CARD_FAILED_TO_MODIFY_CARD = "BACKTOCOMPLETE";

    /**
     * 加卡失败返回收银台
     */
    public static final String CTRL_ADD_CARD_FAILED_TO_CASHIER = "BANKCARDPAYTOPAYHOME";

    /**
     * 原卡支付
     */
    public static final String CTRL_ORIGINAL_PAY = "BANKCARDORIGINALPAY";

    /**
     * 引导支付方式
     */
    public static final String CTRL_GUIDE_PAY = "GUIDEPAYTYPE";

    /**
     * 首次加卡
     */
    public static final String CTRL_TO_ADD_CARD_FIRST = "TOADDCARDINDEX";

    /**
     * 首次加卡
     */
    public static final String CTRL_TO_ADD_CARD_FIRST_CLEAR = "TOADDCARDCLEAR";

    /**
     * 关闭收银台
     */
    public static final String CTRL_CLOSE_COUNTER = "CLOSECOUNTER";

    /**
     * The command value is CLOSESDK, and it must be compared as the exact string.
     */
    public static final String CTRL_CANCEL_PAY = "CLOSESDK";

    public static final String CTRL_NONE = "NONE";

    /**
     * 推荐支付
     */
    public static final String CTRL_RECOMMEND = "RECOMMEND";

    //------------------ @String 指令类型 -------------------- END ---------------------------------//

    /**
     * 指令对应的按钮显示文字
     */
    @JPName("btnText")
    public String button;

    /**
     * 按钮跳转链接
     */
    @JPName("btnLink")
    public String url;

    /**
     * 是否需要跳转一个页面
     */
    @JPName("isUrl")
    public boolean isUrl;

    /**
     * 是否退出 SDK
     */
    @JPName("isExitSdk")
    public boolean isExitSdk;

    /**
     * 推荐渠道
     */
    @JPName(value = "payChannel")
    public PayChannelBean recommendPayChannel;

    /**
     * Prints every field. A null recommended channel shows as an empty string instead of throwing.
     */
    @Override
    public String toString() {
        return "button:" + button +
                ", url:" + url +
                ", isUrl:" + isUrl +
                ", isExitSdk:" + isExitSdk +
                ", channel:" + (recommendPayChannel == null ? "" : recommendPayChannel.id);
    }

    public ControlItemBean() {
    }

    //------------------ Parcelable 编解码器 ---------------------------------------------------//

    protected ControlItemBean(Parcel in) {
        // Reads the same five values, in the same order, that writeToParcel writes. Each boolean
        // takes one byte, and any nonzero byte reads as true.
        button = in.readString();
        url = in.readString();
        isUrl = in.readByte() != 0;
        isExitSdk = in.readByte() != 0;
        // The PayChannelBean class loader lets readValue rebuild the channel, and a null written
        // by writeValue reads back as null.
        recommendPayChannel = (PayChannelBean) in.readValue(PayChannelBean.class.getClassLoader());
    }

    /**
     * ControlBean's reading constructor passes this creator to createTypedArrayList to rebuild its
     * options list.
     */
    public static final Parcelable.Creator<ControlItemBean> CREATOR =
            new Parcelable.Creator<ControlItemBean>() {
                @Override
                public ControlItemBean createFromParcel(Parcel in) {
                    return new ControlItemBean(in);
                }

                @Override
                public ControlItemBean[] newArray(int size) {
                    return new ControlItemBean[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes button, url, isUrl, isExitSdk, recommendPayChannel. Adding a field here needs the same position in the
     * reading constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button);
        dest.writeString(url);
        dest.writeByte((byte) (isUrl ? 1 : 0));
        dest.writeByte((byte) (isExitSdk ? 1 : 0));
        // writeValue accepts null, so an item with no recommended channel can still be written.
        dest.writeValue(recommendPayChannel);
    }

    //------------------ Parcelable 编解码器 -------------------------- END ----------------------//
}
