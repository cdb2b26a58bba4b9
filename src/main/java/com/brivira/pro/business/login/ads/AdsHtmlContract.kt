/*
 * Pairs a view that receives an AdsHtmlResponse with an abstract presenter whose load takes
 * untyped arguments, which each concrete presenter reads by position.
 */
package com.brivira.pro.business.login.ads

import com.brivira.pro.base.optimeze.BasePresenter2
import com.brivira.pro.base.optimeze.MvpView
import com.brivira.pro.bean.AdsHtmlResponse

interface AdsHtmlContract {
    interface AdsHtmlView : MvpView {
        fun showAdsHtml(response: AdsHtmlResponse)
    }

    abstract class BaseAdsHtmlPresenter : BasePresenter2<AdsHtmlView>() {
        abstract fun load(vararg params: Any?)
    }
}
