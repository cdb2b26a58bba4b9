/*
 * Integer ids for the events exchanged through JPEventManager; listeners such as CouponPresenter2
 * compare event.id against these with ==, so each value must stay distinct, which the values below
 * all are. Most names of the form EVENT_n carry the decimal value of their hex constant.
 */
package com.branorio.pay.core.event;

public interface EventCodes {
    // 分期事件
    int INSTALLMENT_CHANGED = 0x00000040; // 分期变更 {@link JPPInstallmentEvent}
    int INSTALLMENT_SELECT = 0x00000041; // 选择分期 {@link JPPInstallmentSelectEvent}

    /**
     * Example of the naming rule: 0x31 equals 49, matching EVENT_49.
     */
    int EVENT_49 = 0x00000031;

    // 优惠券事件
    int COUPON_MORE = 0x00000030; // 更多优惠 {@link com.branorio.v2.lib.event.JPEvent}
    int COUPON_SELECT = 0x00000051; // 选择优惠券 {@link JPPCouponSelectEvent}
    int EVENT_82 = 0x00000052;

    int EVENT_80 = 0x00000050;

    int EVENT_97 = 0x00000061;
    int EVENT_96 = 0x00000060;
    int EVENT_112 = 0x00000070;
    int EVENT_113 = 0x00000071;

    int EVENT_128 = 0x00000080;
    int EVENT_129 = 0x00000081;
    int EVENT_130 = 0x00000082;

    int EVENT_131 = 0x00000083;
    int EVENT_132 = 0x00000084;

    int EVENT_144 = 0x00000090;
    int EVENT_145 = 0x00000091;
    int EVENT_146 = 0x00000092;
    int EVENT_147 = 0x00000093;
    int EVENT_148 = 0x00000094;
    int EVENT_149 = 0x00000095;
    int EVENT_150 = 0x00000096;

    int EVENT_160 = 0x000000a0;
    int EVENT_161 = 0x000000a1;
    int EVENT_162 = 0x000000a2;

    /**
     * This block starts at 0x00010000, i.e. 65536, well above the single-byte codes listed before
     * it.
     */
    int EVENT_65536 = 0x00010000;
    int CONTROL_EVENT = 0x00010001; // 控制事件
    int EVENT_65538 = 0x00010002;
    int EVENT_65539 = 0x00010003;
    int EVENT_65540 = 0x00010004;
    int EVENT_65541 = 0x00010005;
    int EVENT_65542 = 0x00010006;

    /**
     * 0x00010100 is 65792, which is why this entry is named EVENT_65792 rather than continuing the
     * 65536 series.
     */
    int EVENT_65792 = 0x00010100;
    int EVENT_257 = 0x00000101;
    int EVENT_258 = 0x00000102;
    int EVENT_16 = 0x00000010;
    int EVENT_17 = 0x00000011;
    int EVENT_18 = 0x00000012;
    int EVENT_19 = 0x00000013;
    int EVENT_20 = 0x00000014;
    int EVENT_21 = 0x00000015;
    int EVENT_22 = 0x00000016;

    int EVENT_32 = 0x00000020;
    int EVENT_33 = 0x00000021;
    int EVENT_34 = 0x00000022;
    int EVENT_35 = 0x00000023;
    int EVENT_36 = 0x00000024;
    int EVENT_37 = 0x00000025;
    int EVENT_38 = 0x00000026;
    int EVENT_39 = 0x00000027;
    int EVENT_40 = 0x00000028;
}
