/*
 * Single callback that receives the new text value.
 */
package com.brivira.pro.business.recommend.callback

public interface OnTextChangedListener {
    fun onTextChanged(value: String)
}
