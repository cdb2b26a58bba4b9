/*
 * Writes every checked-state change of the button it is attached to into the default SPUtils store
 * under RecommendSettingActivity.RECOMMEND_SP_KEY.
 */
package com.brivira.pro.business.mine

import android.widget.CompoundButton
import com.blankj.utilcode.util.SPUtils

internal object CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SPUtils.getInstance().put(RecommendSettingActivity.RECOMMEND_SP_KEY, isChecked)
    }
}
