/*
 * Numeric type codes for events: EVENT_TYPE_BAOGUANG is 6, every click and selection kind shares
 * 5, and plain, H5 and RN page views share 7. The fields are non-final statics, so any code can
 * reassign them.
 */
package com.jd.jr.autodata.qidian;

public class Contants {
    //TYPE值
    public static int EVENT_TYPE_BAOGUANG = 6;
    public static int EVENT_TYPE_ONCLICK = 5;
    public static int EVENT_TYPE_LONG_CLICK = 5;
    public static int EVENT_TYPE_ITEM_CLICK = 5;
    public static int EVENT_TYPE_ITEM_LONG_CLICK = 5;
    public static int EVENT_TYPE_ITEM_SELECTED = 5;
    public static int EVENT_TYPE_ITEM_NOSELECTED = 5;
    public static int EVENT_TYPE_PV = 7;
    public static int EVENT_TYPE_PV_H5 = 7;
    public static int EVENT_TYPE_PV_RN = 7;
}
