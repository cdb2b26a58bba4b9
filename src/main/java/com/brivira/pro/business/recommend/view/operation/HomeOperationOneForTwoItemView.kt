/*
 * Shows a rotating banner beside a column of two static images, all sized from the screen width.
 * bindActivities sizes the banner and the image column, then splits the activities by switchType:
 * entries with 1 feed the banner and the rest are static. Only when exactly two static entries
 * exist does the view show itself, configure the pager with BannerAdapter2 and
 * BannerItemClickListener, and bind the two images. Otherwise it hides itself. Each constructor
 * looks the pager up once and keeps it in bannerPager.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial
import com.brivira.pro.business.recommend.view.indicator.HomeBannerIndicator2
import com.brivira.pro.utils.analytics.QidianReporter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter

class HomeOperationOneForTwoItemView : HomeOperationBaseView {
    /**
     * Every constructor assigns this right after inflating the layout, so bindActivities can use
     * it through a null-safe let.
     */
    private var bannerPager: BannerViewPager<ActivityMaterial>? = null

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_one_for_two_item, this)
        bannerPager = findViewById(R.id.banner_view)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_one_for_two_item, this)
        bannerPager = findViewById(R.id.banner_view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_home_operation_one_for_two_item, this)
        bannerPager = findViewById(R.id.banner_view)
    }

    fun bindActivities(fragment: Fragment, activities: List<ActivityMaterial>) {
        // Half the screen width less 32dp; on a 1080 px screen at density 3 this gives (1080 - 96)
        // / 2 = 492 px wide and 492 * 250 / 172 = 715 px tall.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f)) / (2)
        val bannerParams = findViewById<BannerViewPager<ActivityMaterial>>(R.id.banner_view).layoutParams
        bannerParams.width = itemWidth
        bannerParams.height = itemWidth * (250) / (172)
        findViewById<BannerViewPager<ActivityMaterial>>(R.id.banner_view).layoutParams = bannerParams

        val linearLayoutParams = findViewById<LinearLayout>(R.id.ll_image).layoutParams
        // The static image column takes the banner's exact size so both halves line up.
        linearLayoutParams.width = bannerParams.width
        linearLayoutParams.height = bannerParams.height
        findViewById<LinearLayout>(R.id.ll_image).layoutParams = linearLayoutParams

        // switchType 为 1 的进轮播，其余为静态图片
        var banners: MutableList<ActivityMaterial> = mutableListOf()
        var images: MutableList<ActivityMaterial> = mutableListOf()
        for (activity in activities) {
            if (activity.switchType == 1) {
                banners.add(activity)
            } else {
                images.add(activity)
            }
        }
        // Exactly two static entries are required because both are read by index below. With one,
        // three or none, the whole view is hidden and the pager is not touched.
        if (images.size == 2) {
            visibility = View.VISIBLE
            bannerPager?.let { pager ->
                pager.setAdapter(HomeOperationOneForTwoItemView.BannerAdapter2(pager))
                pager.setLifecycleRegistry(fragment.lifecycle)
                // 控制间距的。
                pager.setPageMargin(SizeUtils.dp2px(4f))
                //设置是否自动播放
                pager.setAutoPlay(true)
                //设置是否可以无限轮播
                pager.setCanLoop(true)
                //设置轮播的页面样式

                pager.setPageStyle(2)
                // 设置页面方向 从左到右播放
                pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                //设置指示器宽度
                pager.setIndicatorSliderWidth(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f))
                //设置指示器圆角半径
                pager.setIndicatorSliderRadius(SizeUtils.dp2px(5f))
                //设置指示器间距
                pager.setIndicatorSliderGap(SizeUtils.dp2px(6f))
                val normalColor = pager.context.resources.getColor(R.color.home_banner_indicator_nor)
                val selectColor = pager.context.resources.getColor(R.color.yellow_5e)
                //设置指示器普通状态和页面选择状态的颜色
                pager.setIndicatorSliderColor(normalColor, selectColor)
                pager.setInterval(500)
                pager.setOnPageClickListener(
                    HomeOperationOneForTwoItemView.BannerItemClickListener(
                        pager
                    )
                )
                pager.disallowParentInterceptDownEvent(true)
                // create runs last, after every setting, and receives only the banner entries; an
                // empty banner list still leaves the two images bound below.
                pager.create(banners)
            }
            // The entry with the lower position goes on top with slot 2 and the other goes below
            // with slot 3; on equal positions images[0] goes below.
            if (images[0].position < images[1].position) {
                initImageView(images[0], findViewById(R.id.iv_image_top), "M7001|31135", 2)
                initImageView(images[1], findViewById(R.id.iv_image_down), "M7001|31136", 3)
            } else {
                initImageView(images[0], findViewById(R.id.iv_image_down), "M7001|31136", 3)
                initImageView(images[1], findViewById(R.id.iv_image_top), "M7001|31135", 2)
            }
        } else {
            visibility = View.GONE
        }
    }

    class BannerAdapter2(private val pager: BannerViewPager<ActivityMaterial>) :
        BaseBannerAdapter<ActivityMaterial>() {
        override fun bindData(
            holder: BaseViewHolder<ActivityMaterial>?,
            data: ActivityMaterial?,
            position: Int,
            pageSize: Int
        ) {
            // Placeholder and error use the same default card drawable, so a failed load looks the
            // same as one still loading.
            val requestOptions = RequestOptions.noTransformation()
                .placeholder(R.drawable.bg_recommend_card_default1) // 占位图
                .error(R.drawable.bg_recommend_card_default1)
            Glide.with(pager.context)
                .load(data?.materialImage)
                .skipMemoryCache(false)
                .apply(requestOptions)
                .into(holder?.findViewById<ImageView>(R.id.image_pager)!!)
        }

        /**
         * All pages share one layout whatever the view type.
         */
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.layout_home_banner_view
        }
    }

    class BannerItemClickListener(private val pager: BannerViewPager<ActivityMaterial>) :
        BannerViewPager.OnPageClickListener {
        override fun onPageClick(clickedView: View?, position: Int) {
            // position indexes pager.data, the list handed to create, so the banner entry that was
            // tapped is the one opened.
            OperationNavigator.openMaterial(pager.context, pager.data[position])

            // Reports the tap with a 1-based position, so the first banner is sent as 1.
            QidianReporter.reportPositionEvent(
                pager.context,
                "RecommendFragment",
                "M7001|31133",
                "",
                position + 1,
                ""
            )
        }
    }

    /**
     * Builds a custom indicator with 5dp dots, a 6dp height and the normal and white colors, then
     * resets the pager to the first item before attaching it.
     */
    private fun initIndicator() {
        val indicator = HomeBannerIndicator2(context)
        indicator.setRadius(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f))
        indicator.setSelectedRadius(SizeUtils.dp2px(5f).toFloat())
        indicator.setIndicatorHeight(SizeUtils.dp2px(6f).toFloat())
        indicator.setNormalColor(context.resources.getColor(R.color.home_banner_indicator_nor))
        indicator.setCheckedColor(context.resources.getColor(R.color.white))
        findViewById<BannerViewPager<ActivityMaterial>>(R.id.banner_view)?.setCurrentItem(0)
        findViewById<BannerViewPager<ActivityMaterial>>(R.id.banner_view)?.setIndicatorView(indicator)
    }
}
