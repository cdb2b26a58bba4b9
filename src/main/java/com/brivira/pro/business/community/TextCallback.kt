/*
 * Callback that receives one text result, which may be null.
 */
package com.brivira.pro.business.community

/**
 * 文本结果回调
 */
internal interface TextCallback {

    fun onResult(text: String?)
}
