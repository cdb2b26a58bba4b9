package com.brivira.pro.business.mine.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.mine.model.UpdateInfo

class VersionContract {
    interface VersionView : BaseContract.BaseView2 {
        fun showVersion(data: UpdateInfo?)
        /** A load failed without an error to show (the presenters drop it). */
        fun onLoadFailed() {}
    }

    interface VersionPresenter : BaseContract.BasePresenter2<VersionView> {
        /**
         * versionCode is a String here; the presenter sends both values unchanged in the body.
         */
        fun checkVersion(versionName: String, versionCode: String) 
    }
}
