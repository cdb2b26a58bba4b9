/*
 * A card that shows a benefit's validity or period together with its rule text. The two setters
 * fill the same date and rule views in different formats. Only setPeriodAndRule can reveal the
 * next-issue line.
 */
package com.brivira.pro.business.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.brivira.pro.R
import com.brivira.pro.utils.DateUtils

import kotlinx.android.synthetic.main.layout_benefit_rule_card_view.*

class BenefitRuleCard : FrameLayout {
    constructor(context: Context): super(context) {
        View.inflate(context, R.layout.layout_benefit_rule_card_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        View.inflate(context, R.layout.layout_benefit_rule_card_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        View.inflate(context, R.layout.layout_benefit_rule_card_view, this)
    }

    // The validity string is inserted as given, followed by a fixed note that the benefit takes
    // effect on activation.
    fun setValidityAndRule(validity: String?, ruleDes: String) {
        tv_date.text = "有效期：$validity；" + " 激活后立即生效"
        tv_rule.text = ruleDes
    }

    // Both dates are formatted through DateUtils.formatDate. nextExchangeDate defaults to 0, and
    // only a positive value reveals and fills the next-issue line. Otherwise that line's
    // visibility is left as it was.
    fun setPeriodAndRule(startDate: Long, endDate: Long, ruleDes: String, nextExchangeDate: Long = 0) {
        tv_date.text = "${DateUtils.formatDate(startDate)} - ${DateUtils.formatDate(endDate)}"
        tv_rule.text = ruleDes
        if (nextExchangeDate > 0) {
            tv_next_date.visibility = View.VISIBLE
            tv_next_date.text = "下次权益发放将于${DateUtils.formatDate(nextExchangeDate)}执行"
        }
    }

}
