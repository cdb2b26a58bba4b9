/*
 * Holds page name strings as compile-time constants that analytics code can share. Each value
 * matches its constant name with the first letter, or the mxxq prefix, capitalized.
 */
package com.brivira.pro.utils.analytics

/**
 * For example, mySubsidyActivity holds "MySubsidyActivity", the same name as the screen
 * SchemaRouter opens.
 */
object PageNames {
    const val recommendFragment = "RecommendFragment"
    const val goodsDetailActivity = "GoodsDetailActivity"
    const val mxxqMineFragment = "MXXQMineFragment"
    const val orderAllListFragment = "OrderAllListFragment"
    const val orderDetailsActivity = "OrderDetailsActivity"
    const val recommendSingleListFragment = "RecommendSingleListFragment"
    const val orderPayDialogFragment = "OrderPayDialogFragment"
    const val communityFragment = "CommunityFragment"
    const val mxxqMainActivity = "MXXQMainActivity"

    const val mySubsidyActivity = "MySubsidyActivity"

    const val mxxqSearchFragment = "MXXQSearchFragment"
    const val mxxqSearchActivity = "MXXQSearchActivity"
    const val mxxqRepaymentActivity = "MXXQRepaymentActivity"
    const val newUserSubsidyDialog = "NewUserSubsidyDialog"
    const val singleFeedImageActivity = "SingleFeedImageActivity"

    const val myFavoriteActivity = "MyFavoriteActivity"
}
