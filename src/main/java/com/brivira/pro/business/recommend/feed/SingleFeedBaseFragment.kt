/*
 * Declares an abstract base for single-column feed fragments that ties BaseFragment to
 * GoodsPresenter and requires subclasses to implement ActionListener and
 * RecommendDataContract.DataView.
 */
package com.brivira.pro.business.recommend.feed

import com.brivira.pro.base.BaseFragment
import com.brivira.pro.business.recommend.ActionListener
import com.brivira.pro.business.recommend.presenter.GoodsPresenter
import com.brivira.pro.business.recommend.presenter.RecommendDataContract

/**
 * 单列流基类
 *
 */
@Suppress("DEPRECATION")
abstract class SingleFeedBaseFragment : BaseFragment<GoodsPresenter>(), ActionListener,
    RecommendDataContract.DataView {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
