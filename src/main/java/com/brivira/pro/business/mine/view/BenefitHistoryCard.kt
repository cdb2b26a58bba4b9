/*
 * A card view that shows a list of benefit exchange records in a vertical list. Each constructor
 * inflates the same layout into the card, so the child views exist whether the card is made in
 * code or from XML. setExchangeList builds a new adapter each time it is called, attaches it along
 * with a linear layout manager, and then hands it the records.
 */
package com.brivira.pro.business.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brivira.pro.R
import com.brivira.pro.business.mine.adapter.BenefitHistoryAdapter
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse

import kotlinx.android.synthetic.main.layout_benefit_history_card_view.*

class BenefitHistoryCard : FrameLayout {
    // Stays null until setExchangeList runs. Each call replaces it with a new adapter.
    private var exchangeAdapter: BenefitHistoryAdapter? = null
    constructor(context: Context): super(context) {
        View.inflate(context, R.layout.layout_benefit_history_card_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        View.inflate(context, R.layout.layout_benefit_history_card_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        View.inflate(context, R.layout.layout_benefit_history_card_view, this)
    }

    fun setExchangeList(exchangeList: List<BenefitOrderDetailResponse.Exchange>) {
        exchangeAdapter = BenefitHistoryAdapter()
        history_recycler.adapter = exchangeAdapter
        history_recycler.layoutManager = LinearLayoutManager(context)
        exchangeAdapter?.setList(exchangeList)
    }
}
