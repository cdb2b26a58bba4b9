/*
 * Callback reporting the chosen goods-type item and its list position.
 */
package com.brivira.pro.business.pay.listener;

import com.brivira.pro.business.pay.model.GoodsTypeInfo;

public interface GoodsTypeSelectListener {
    void onGoodsTypeSelected(int position, GoodsTypeInfo.GoodsTypeItemInfo itemInfo);
}
