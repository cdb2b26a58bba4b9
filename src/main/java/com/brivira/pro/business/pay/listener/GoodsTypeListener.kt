/*
 * Callback interface fired when a goods type item is selected.
 */
package com.brivira.pro.business.pay.listener

import com.brivira.pro.business.pay.model.GoodsTypeInfo

interface GoodsTypeListener {

    fun onGoodsTypeSelected(position: Int, item: GoodsTypeInfo.GoodsTypeItemInfo, index: Int)
}
