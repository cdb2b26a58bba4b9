/*
 * Lists repayment entries. initData asks a CardListPresenter to loadCards, and the result comes
 * back through showCardList. That method either fills the RepaymentBackAdapter or restyles the
 * adapter's empty view. Tapping an item opens that entry's payBackUrl through LoginUtils and
 * reports the tap, with the URL, as an analytics event. initViews creates the adapter and the
 * empty view, and the later callbacks reach both only through null-checked calls.
 */
package com.brivira.pro.business.mine

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.adapter.RepaymentBackAdapter
import com.brivira.pro.business.mine.model.PayBackInfo
import com.brivira.pro.business.mine.presenter.CardListContract
import com.brivira.pro.business.mine.presenter.CardListPresenter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.EmptyHolderView

/**
 * 还款入口
 */
class RepaymentActivity : BaseActivity(), CardListContract.View2 {
    private var adapter: RepaymentBackAdapter? = null
    private var emptyView: EmptyHolderView? = null

    override fun createPresenter(): BaseContract.BasePresenter2<*>? {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_repayment
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.common_head_back).apply {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.common_head_title).apply {
            text = "还款"
        }
        adapter = RepaymentBackAdapter(this)
        findViewById<RecyclerView>(R.id.pay_back_recycler).apply {
            layoutManager = LinearLayoutManager(this@RepaymentActivity)
        }
        findViewById<RecyclerView>(R.id.pay_back_recycler).adapter = adapter
        emptyView = EmptyHolderView(this@RepaymentActivity)
        // The empty view is attached only once, here. showCardList never swaps it and only changes
        // its image, gravity, text and button.
        adapter?.setEmptyView(emptyView!!)
    }

    override fun initData() {
        (presenter as CardListPresenter).loadCards()
        // position indexes the adapter's current list, which showCardList filled with PayBackInfo
        // items, so the cast matches that list.
        adapter?.setOnItemClickListener { quickAdapter, view, position ->
            val payBackInfo = quickAdapter.getItem(position) as PayBackInfo
            val payBackUrl = payBackInfo.payBackUrl
            LoginUtils.openJumpUrl(payBackUrl, true, this, "还款")
            val map = mapOf("url" to payBackUrl)
            QidianReporter.reportMapEvent(this@RepaymentActivity, "Z1TB|31182", "MXXQRepaymentActivity", map)
        }
        findViewById<ImageView>(R.id.common_head_back).apply {
            setOnClickListener {
                finish()
            }
        }
    }

    protected fun newPresenter(): CardListPresenter {
        return CardListPresenter()
    }

    override fun showCardList(response: BaseResponse<List<PayBackInfo>>) {
        val data = response.data

        // Null data and an empty list both take this branch. It only restyles the empty view and
        // does not touch the adapter's list.
        if (data.isNullOrEmpty()) {
            if (emptyView != null) {
                emptyView!!.run {
                    // The icon is resolved from the attr_icon_no_data attribute of the current
                    // theme, so it follows day or night styling.
                    ThemeUtils.getThemeDrawable(R.attr.attr_icon_no_data, this@RepaymentActivity).let {
                        setImageDrawable(it)
                    }
                    setGravity(Gravity.CENTER)
                    setText("什么都没有~")
                    hideButton()
                }
            }
        } else {
            // setList hands the whole response list to the adapter. In this branch the list is
            // known to hold at least one entry.
            response.data?.let { adapter?.setList(it) }
        }
    }


}
