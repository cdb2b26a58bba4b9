/*
 * Base for benefit tab fragments, joining a BaseFragment driven by BenefitPresenterImpl with the
 * BenefitContract.View2 and PlaybackListener callbacks that subclasses implement.
 */
package com.brivira.pro.business.mine.fragment

import com.brivira.pro.base.BaseFragment
import com.brivira.pro.business.mine.presenter.BenefitContract
import com.brivira.pro.business.mine.presenter.BenefitPresenterImpl
import com.brivira.pro.business.recommend.PlaybackListener

abstract class BenefitItemBaseFragment : BaseFragment<BenefitPresenterImpl>(), BenefitContract.View2, PlaybackListener {


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
