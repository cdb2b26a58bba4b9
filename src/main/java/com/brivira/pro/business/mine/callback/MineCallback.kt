/*
 * Single-method callback that hands back a SKU title, category ids, SKU id and a time.
 */
package com.brivira.pro.business.mine.callback

import java.util.ArrayList

interface MineCallback {
    fun onResult(skuTitle: String, categoryId: ArrayList<Long>, skuId: String, effectTime: Long)
}
