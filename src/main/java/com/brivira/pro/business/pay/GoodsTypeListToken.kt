package com.brivira.pro.business.pay

import com.google.gson.reflect.TypeToken
import com.brivira.pro.business.pay.model.GoodsTypeInfo

/**
 * Gson type token for a list of [GoodsTypeInfo].
 */
class GoodsTypeListToken internal constructor() : TypeToken<List<GoodsTypeInfo>>()
