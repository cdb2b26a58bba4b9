/*
 * Builds the home page's operations area from a list of TopActivityResponse entries.
 * bindOperations clears ll_container, walks the list in order and, per categoryId, either appends
 * a new item view or banner to ll_container or fills one of the two fixed views (home_five_view,
 * home_festival_view) that come from the inflated layout. Banner pages load their images with
 * Glide and send clicks to OperationNavigator.openMaterial. Each bind call rebuilds the area from
 * scratch, so it can be called again whenever the data changes.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.utils.analytics.QidianReporter
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import kotlinx.android.synthetic.main.layout_home_operation_view.*

class HomeOperationView : FrameLayout {

    // All three constructors inflate the same layout with this view as parent, so ll_container and
    // both fixed views exist before any bind or setter call.
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_home_operation_view, this)
    }

    // Built on first use and shared by every banner page; the placeholder and error image are the
    // same default card drawable, with no transformation applied.
    private val requestOptions: RequestOptions by lazy {
        RequestOptions.noTransformation().placeholder(R.drawable.bg_recommend_card_default1).error(R.drawable.bg_recommend_card_default1)
    }

    // Holds the item view created most recently; each matching category replaces it with a new
    // instance.
    private var currentItemView: HomeOperationBaseView? = null
    // Holds the banner inflated most recently; each SY001 entry inflates a fresh one.
    private var bannerView: View? = null

    // Any non-zero color is applied; zero clears the container background entirely.
    fun setBackground(color: Int) {
        if (color == 0) {
            ll_container.setBackgroundColor(Color.TRANSPARENT)
            ll_container.background = null
        } else {
            ll_container.setBackgroundColor(color)
        }
    }

    // Only left and right padding are set; top and bottom are forced to 0.
    fun setContainerPadding(padding: Int) {
        ll_container.setPadding(padding, 0, padding, 0)
    }

    // The list order decides the vertical order of the added views; showActivityView decides
    // whether SY009 and SY010 go into the fixed views instead.
    fun bindOperations(fragment: Fragment, list: List<TopActivityResponse>?, showActivityView: Boolean = false) {
        // The reset runs before the empty check, so a null or empty list still clears the old
        // views and hides both fixed views.
        ll_container.removeAllViews()

        home_five_view.visibility = View.GONE
        home_festival_view.visibility = View.GONE

        if (list.isNullOrEmpty()) {
            return
        }

        // A single params instance is reused for every item view: wrap size with an 8dp top gap.
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.dp2px(8f)
        }
        for (operation in list) {
            // Entries with no categoryId are skipped, and ids that match no branch below add
            // nothing.
            if (operation.categoryId == null) {
                continue
            }

            when (operation.categoryId) {
                // 大图轮播
                "SY001" -> {
                    addBigBanner(fragment, operation.activityMaterialVOS)
                }
                // 1拖3
                "SY002" -> {
                    // Exactly three materials are required; a list of 2 or 4 skips the entry.
                    if (operation.activityMaterialVOS.isNullOrEmpty()
                        || operation.activityMaterialVOS!!.size != 3) {
                        continue
                    }

                    currentItemView = HomeOperationThreeItemView(context).also {
                        it!!.bindActivities(operation.activityMaterialVOS)
                    }
                    ll_container.addView(currentItemView, layoutParams)
                }
                // 1拖2
                "SY004" -> {
                    if (operation.activityMaterialVOS.isNullOrEmpty()) {
                        continue
                    }

                    currentItemView = HomeOperationOneForTwoItemView(context).also {
                        it!!.bindActivities(fragment, operation.activityMaterialVOS)
                    }
                    ll_container.addView(currentItemView, layoutParams)
                }
                // 双拖双
                "SY005" -> {
                    if (operation.activityMaterialVOS.isNullOrEmpty()) {
                        continue
                    }

                    currentItemView = HomeOperationTwoItemView(context).also {
                        it!!.bindActivities(operation.activityMaterialVOS)
                    }
                    ll_container.addView(currentItemView, layoutParams)
                }
                // 四拖四
                "SY006" -> {
                    if (operation.activityMaterialVOS.isNullOrEmpty()) {
                        continue
                    }

                    currentItemView = HomeOperationFourItemView(context).also {
                        it!!.bindActivities(operation.activityMaterialVOS)
                    }
                    ll_container.addView(currentItemView, layoutParams)
                }
                // 5拖5
                "SY009" -> {
                    // With showActivityView the materials fill the fixed home_five_view, and a
                    // later SY009 entry overwrites an earlier one; without it, a new view is
                    // appended like the other categories and empty lists are skipped.
                    if (showActivityView) {
                        if (operation.activityMaterialVOS.isNullOrEmpty()) {
                            home_five_view.visibility = View.GONE
                        } else {
                            home_five_view.visibility = View.VISIBLE
                            home_five_view.bindActivities(operation.activityMaterialVOS)
                        }
                    } else {
                        if (operation.activityMaterialVOS.isNullOrEmpty()) {
                            continue
                        }

                        home_five_view.visibility = View.GONE
                        currentItemView = HomeOperationFiveItemView(context).also {
                            it!!.bindActivities(operation.activityMaterialVOS)
                        }
                        ll_container.addView(currentItemView, layoutParams)
                    }
                }

                // 节日浮层
                "SY010" -> {
                    // This category is only used with showActivityView; otherwise the entry is
                    // ignored and the fixed view stays hidden from the reset.
                    if (showActivityView) {
                        if (operation.activityMaterialVOS.isNullOrEmpty()) {
                            home_festival_view.visibility = View.GONE
                        } else {
                            home_festival_view.visibility = View.VISIBLE
                            home_festival_view.bindActivities(operation.activityMaterialVOS)
                        }
                    }
                }

            }
        }
    }

    // Null or empty banner lists add nothing; otherwise one auto-playing, looping banner is
    // appended to ll_container.
    private fun addBigBanner(fragment: Fragment, banners: List<TopActivityResponse.ActivityMaterial>?) {
        if (banners.isNullOrEmpty()) {
            return
        }

        // Inflated with no parent, so the size comes from the explicit params built below rather
        // than from the layout root.
        bannerView = View.inflate(context, R.layout.layout_home_big_banner, null)
        bannerView?.findViewById<BannerViewPager<TopActivityResponse.ActivityMaterial>>(R.id.banner_view)?.let {
            it.setAdapter(object : BaseBannerAdapter<TopActivityResponse.ActivityMaterial>() {

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.layout_home_banner_view
                }

                override fun bindData(holder: BaseViewHolder<TopActivityResponse.ActivityMaterial>?, data: TopActivityResponse.ActivityMaterial?, position: Int, pageSize: Int) {
                    // A URL ending in "gif", in any case, such as "a.GIF", loads as an animated
                    // GIF; a null or empty URL takes the static branch.
                    if (!TextUtils.isEmpty(data?.materialImage) && data!!.materialImage!!.endsWith("gif", true)) {
                        Glide.with(it.context)
                            .asGif()
                            .load(data.materialImage)
                            .skipMemoryCache(false)
                            .apply(requestOptions)
                            .into(holder?.findViewById<ImageView>(R.id.iv_image)!!)
                    } else {
                        Glide.with(it.context)
                            .load(data?.materialImage)
                            .skipMemoryCache(false)
                            .apply(requestOptions)
                            .into(holder?.findViewById<ImageView>(R.id.iv_image)!!)
                    }
                }

            })
            // Gives the banner the fragment's lifecycle so playback can follow the fragment's
            // state.
            it.setLifecycleRegistry(fragment.lifecycle)
            it.setPageMargin(SizeUtils.dp2px(4f))
            it.setAutoPlay(true)
            it.setCanLoop(true)
            it.setPageStyle(2)
            it.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            it.setIndicatorSliderWidth(SizeUtils.dp2px(5f), SizeUtils.dp2px(5f))
            it.setIndicatorSliderRadius(SizeUtils.dp2px(5f))
            it.setIndicatorSliderGap(SizeUtils.dp2px(6f))
            it.setIndicatorSliderColor(it.context.resources.getColor(R.color.home_banner_indicator_nor), it.context.resources.getColor(R.color.yellow_5e))
            it.setInterval(500)
            it.setOnPageClickListener(object : BannerViewPager.OnPageClickListener {
                override fun onPageClick(view: View?, position: Int) {
                    // The page position indexes the banner's own data list; navigation runs first
                    // and the click event is reported after it.
                    OperationNavigator.openMaterial(it.context, it.data[position])
                    QidianReporter.reportSkuEvent(it.context, "RecommendFragment","M7001|26819","")
                }
            })
            // Keeps a scrolling parent from taking the touch down events, so horizontal swipes
            // reach the banner.
            it.disallowParentInterceptDownEvent(true)
            // create is called after every setter, so the banner is built with all of the settings
            // above.
            it.create(banners)
        }

        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
        // The width is the screen width minus 24dp, and the height keeps a 351:95 ratio. For
        // example, 1080px at density 3 gives 1080 - 72 = 1008 wide and 1008 * 95 / 351 = 272 high
        // after integer division.
        val layoutParams = LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f),
                (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f)) * 95 / 351
        ).apply {
            topMargin = SizeUtils.dp2px(8f)
        }
        ll_container.addView(bannerView, layoutParams)
    }
}
