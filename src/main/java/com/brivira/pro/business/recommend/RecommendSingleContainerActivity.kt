/*
 * Hosts a two-page ViewPager that pairs a vertical goods feed (page 0) with an image page (page
 * 1), and plays first-run guide animations over them. The static start methods put the extras into
 * an Intent, and initView reads the source extra to choose which feed factory builds the first
 * page. Page changes post a PauseVideoEvent and switch edge-swipe on or off. The up-down and
 * left-right guides share one inflated overlay, one Lottie view and one animator field, so
 * whichever guide ran last owns guideAnimator. Pay results coming back through onActivityResult
 * are posted on EventBus.
 */
package com.brivira.pro.business.recommend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.business.recommend.adapter.RecommendPagerAdapter
import com.brivira.pro.business.recommend.event.PauseVideoEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import org.greenrobot.eventbus.EventBus

/**
 * 单个商品 + 艺术照 容器 Activity
 * 上下滑动切换商品，左右滑动切换艺术照
 */
@Deprecated("旧版")
class RecommendSingleContainerActivity : BaseEmptyActivity() {

    /**
     * Assigned in initView and used by the up-down guide animator, so initView must run before
     * that guide's runnable fires.
     */
    private lateinit var feedFragment: RecommendSingleListFragment

    // 引导相关
    private var guideStub: ViewStub? = null
    private var guideLayout: LinearLayout? = null
    private var guideLottie: LottieAnimationView? = null
    private var guideAnimator: ValueAnimator? = null
    /**
     * Kept as one instance so onDestroy can remove the same runnable that initView posted with a
     * delay.
     */
    private val upDownGuideRunnable = Runnable { showUpDownGuideInternal() }

    companion object {
        /**
         * Holds the parcelable GoodsDetail that the default branch of initView needs when the
         * source is not "search", "group" or "web".
         */
        const val EXTRA_DATA = "extra_data"

        // 启动参数
        const val EXTRA_SKU = "extra_sku"
        const val EXTRA_GROUP_CODE = "extra_group_code"
        /**
         * Its value picks the fragment factory in initView, and it is also passed on to that
         * fragment.
         */
        const val EXTRA_SOURCE = "extra_source"

        // 搜索相关
        const val EXTRA_KEYWORD = "extra_keyword"
        const val EXTRA_SORT_TYPE = "extra_sort_type"
        const val EXTRA_SORT = "extra_sort"
        const val EXTRA_GOODS_LIST = "extra_goods_list"
        const val EXTRA_GOODS_PAGE = "extra_goods_page"

        // 分组相关
        const val EXTRA_GROUP_NAME = "extra_group_name"

        // 引导相关
        const val SP_GUIDE_UP_DOWN = "sp_guide_up_down"
        /**
         * Both guide flags are read with a default of true, so a guide shows when its key has
         * never been written, and it is set to false as soon as it starts.
         */
        const val SP_GUIDE_LEFT_RIGHT = "sp_guide_left_right"

        /**
         * 带共享元素转场的启动方式
         */
        fun startWithShare(
            context: Context,
            goodsDetail: GoodsDetail,
            source: String,
            shareView: View
        ) {
            val intent = Intent(context, RecommendSingleContainerActivity::class.java)
            intent.putExtra(EXTRA_DATA, goodsDetail)
            intent.putExtra(EXTRA_SOURCE, source)
            // The context is cast to Activity, so callers must pass an Activity, and the
            // transition name comes from a string resource that the shared view must also carry.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as android.app.Activity,
                shareView,
                context.getString(R.string.share_element_feed_name)
            )
            context.startActivity(intent, options.toBundle())
        }

        /**
         * 专供跳转至分组而启动的方法
         */
        fun startWithGroup(
            context: Context,
            skuId: String,
            groupCode: String,
            source: String,
            view: View?,
            groupName: String
        ) {
            val intent = Intent(context, RecommendSingleContainerActivity::class.java)
            intent.putExtra(EXTRA_SKU, skuId)
            intent.putExtra(EXTRA_GROUP_CODE, groupCode)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_GROUP_NAME, groupName)

            // With no view to share, the activity starts without a scene transition.
            if (view == null) {
                context.startActivity(intent)
            } else {
                val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as android.app.Activity,
                    view,
                    context.getString(R.string.share_element_feed_name)
                )
                context.startActivity(intent, activityOptionsCompat.toBundle())
            }
        }

        /**
         * 搜索场景启动方式：传入关键词、排序类型、当前商品列表及分页
         */
        fun startWithSearch(
            context: Context,
            keyword: String,
            sortType: String,
            sort: Int,
            source: String,
            goodsPage: Int,
            dataList: List<GoodsDetail>
        ) {
            val intent = Intent(context, RecommendSingleContainerActivity::class.java)
            intent.putExtra(EXTRA_KEYWORD, keyword)
            intent.putExtra(EXTRA_SORT_TYPE, sortType)
            intent.putExtra(EXTRA_SORT, sort)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_GOODS_PAGE, goodsPage)
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only ArrayList.
            val arrayList = ArrayList<GoodsDetail>().apply { addAll(dataList) }
            intent.putParcelableArrayListExtra(EXTRA_GOODS_LIST, arrayList)
            context.startActivity(intent)
        }
    }

    override fun applyStatusBarStyle() {
        // 设置状态栏透明
        BarUtils.transparentStatusBar(this)
        // 内容延伸至状态栏下方
        val decor = window.decorView
        // Lets the content lay out under the transparent status bar while keeping the layout
        // stable when system bars change.
        decor.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable window content transitions
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.layout_recommend_single_container_activity

    override fun initData() {
    }

    /**
     * Starts as true to match page 0, and onPageSelected toggles it as pages change.
     */
    override fun isEdgeSwipeEnabled(): Boolean {
        return true
    }

    override fun initView() {
        val goodsDetail = intent.getParcelableExtra<GoodsDetail?>(EXTRA_DATA)
        val sku = intent.getStringExtra(EXTRA_SKU) ?: ""
        val groupCode = intent.getStringExtra(EXTRA_GROUP_CODE) ?: ""
        val groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: ""
        val source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        val keyword = intent.getStringExtra(EXTRA_KEYWORD) ?: ""
        val sortType = intent.getStringExtra(EXTRA_SORT_TYPE) ?: ""
        val sort = intent.getIntExtra(EXTRA_SORT, 0)
        val goodsPage = intent.getIntExtra(EXTRA_GOODS_PAGE, 0)
        // Null when the activity was not started through startWithSearch, which is why only the
        // "search" branch reads it.
        val goodsList =
            intent.getParcelableArrayListExtra<GoodsDetail>(EXTRA_GOODS_LIST)

        // Example: startWithGroup with source "web" takes the group branch with sku and groupCode,
        // while any unlisted source, including an empty default, falls to newInstance with the
        // GoodsDetail extra.
        feedFragment = when (source) {
            "search" -> RecommendSingleListFragment.newSearchInstance(
                keyword,
                sortType,
                sort,
                goodsPage,
                goodsList!!,
                source
            )

            "group", "web" -> RecommendSingleListFragment.newGroupInstance(
                sku,
                groupCode,
                groupName,
                source
            )

            else -> RecommendSingleListFragment.newInstance(goodsDetail!!, source)
        }
        // Order sets page indexes: 0 is the feed and 1 is the image page, and selectPage,
        // onPageSelected and onBackPressed all rely on this.
        val fragments = ArrayList<Fragment>()
        fragments.add(feedFragment)
        fragments.add(RecommendImageFragment())

        val viewPager =
            findViewById<ViewPager>(R.id.fragment_viewpager)
        viewPager.adapter = RecommendPagerAdapter(
            supportFragmentManager,
            fragments
        )

        // 监听页面切换，通知视频状态
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Posts PauseVideoEvent(true) for page 0 and PauseVideoEvent(false) for page 1, and
            // any other index does nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        EventBus.getDefault().post(PauseVideoEvent(true))
                        // 第一个页面允许边缘滑动返回
                        setEdgeSwipeEnabled(true)
                    }

                    1 -> {
                        EventBus.getDefault().post(PauseVideoEvent(false))
                        // 第二个页面禁止边缘滑动返回，避免与横向滑动冲突
                        setEdgeSwipeEnabled(false)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 初次进入展示引导动画
        if (SPUtils.getInstance().getBoolean(SP_GUIDE_UP_DOWN, true)) {
            // 延迟1s，控制引导动画开始时间
            viewPager.postDelayed(upDownGuideRunnable, 1000L)
        }
    }

    /**
     * 初始化引导控件
     */
    private fun ensureGuideView() {
        // A ViewStub can be inflated only once, so the overlay and Lottie view are created on the
        // first guide call and reused by the later one.
        if (guideLayout == null) {
            guideStub = findViewById(R.id.guide_stub)
            guideLayout = guideStub?.inflate() as LinearLayout
            guideLottie = guideLayout?.findViewById(R.id.guide_lottie)
        }
    }

    /**
     * 播放“上下滑动”引导动画
     */
    private fun showUpDownGuideInternal() {
        ensureGuideView()

        // 首次引导后记录，避免重复展示
        SPUtils.getInstance().put(SP_GUIDE_UP_DOWN, false)
        // 动画播放过程中，点击遮罩层消失
        guideLayout?.setOnClickListener {
            // Cancelling the animator also fires its onAnimationEnd listener, so tapping the
            // overlay runs the same reset as a natural finish.
            guideLottie?.cancelAnimation()
            guideAnimator?.cancel()
            guideLayout?.visibility = View.GONE
            // 再次点击视为已引导
            SPUtils.getInstance().put(SP_GUIDE_UP_DOWN, false)
        }


        // 从 assets 加载
        guideLottie?.setImageAssetsFolder("lottie/guide/updown/images")
        // 然后设置动画文件路径
        guideLottie?.setAnimation("lottie/guide/updown/upDown.json")

        // 设置重复次数
        guideLottie?.repeatCount = 3
        // The overlay is shown before the animations start, and the end listener hides it again.
        guideLayout?.visibility = View.VISIBLE
        guideLottie?.playAnimation()


        // 使用属性动画驱动列表滚动偏移
        guideAnimator = ValueAnimator.ofInt(0, 4)
        guideAnimator?.apply {
            this.duration = 1400
            // A repeatCount of 2 means three runs, so 3 × 1400 ms gives about 4.2 s, while the
            // Lottie view, with a repeatCount of 3, plays four times; onAnimationEnd then cancels
            // the Lottie view.
            repeatCount = 2
            addUpdateListener { animator ->
                feedFragment.scrollRecycler(animator.animatedValue as Int)
            }
            // 播放完毕后取消遮罩层
            addListener(object : AnimatorListenerAdapter() {
                // Runs after the last repeat or on cancel, and passes -1 to scrollRecycler before
                // hiding the overlay.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 将滑动恢复
                    feedFragment.scrollRecycler(-1)
                    guideLottie?.cancelAnimation()
                    guideLayout?.visibility = View.GONE
                }
            })
            start()
        }
    }


    /**
     * Public entry for the left-right guide: it returns at once if the flag is already false, and
     * otherwise shows the guide with the same overlay handling as the up-down guide.
     */
    fun showLeftRightGuide() {
        // 左右滑动引导
        if (!SPUtils.getInstance().getBoolean(SP_GUIDE_LEFT_RIGHT, true)) return
        ensureGuideView()

        // 首次引导后记录，避免重复展示
        SPUtils.getInstance().put(SP_GUIDE_LEFT_RIGHT, false)
        // 点击隐藏
        guideLayout?.setOnClickListener {
            guideLottie?.cancelAnimation()
            guideAnimator?.cancel()
            guideLayout?.visibility = View.GONE
            // 再次点击视为已引导
            SPUtils.getInstance().put(SP_GUIDE_LEFT_RIGHT, false)
        }

        // 显示引导
        guideLayout?.visibility = View.VISIBLE
        guideLottie?.apply {
            setImageAssetsFolder("lottie/guide/leftright/images")
            setAnimation("lottie/guide/leftright/leftRight.json")
            repeatCount = 3
            playAnimation()
        }

        // 使用属性动画驱动 ViewPager 横向偏移（轻动效）
        guideAnimator = ValueAnimator.ofInt(1, 140)
        guideAnimator?.apply {
            duration = 1400
            repeatCount = 2
            addUpdateListener { animator ->
                val viewPager = findViewById<ViewPager>(R.id.fragment_viewpager)
                // The ViewPager's scrollX is moved to between 1 and 140 pixels, which shows a
                // strip of the image page without changing the current item.
                viewPager.scrollX = animator.getAnimatedValue() as Int
            }

            // 播放完毕后复位并取消遮罩层
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Resets the horizontal offset to 0 so the pager is left exactly on its
                    // current page.
                    findViewById<ViewPager>(R.id.fragment_viewpager).scrollX = 0
                    guideLottie?.cancelAnimation()
                    guideLayout?.visibility = View.GONE
                }
            })
            start()
        }
    }

    /**
     * 选择指定页：0-商品，1-艺术照
     */
    fun selectPage(index: Int) {
        // Index 0 selects the feed and index 1 the image page, following the fragment order built
        // in initView.
        findViewById<ViewPager>(R.id.fragment_viewpager).setCurrentItem(
            index
        )
    }

    override fun onBackPressed() {
        val viewPager = findViewById<ViewPager>(R.id.fragment_viewpager)
        // Back on the image page returns to the feed, and only back on the feed closes the
        // activity.
        if (viewPager.currentItem == 1) {
            // 第二个页面返回到第一个页面
            viewPager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<ViewPager>(R.id.fragment_viewpager)?.removeCallbacks(upDownGuideRunnable)
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise touch feedFragment and the views during destruction.
        guideAnimator?.removeAllUpdateListeners()
        guideAnimator?.removeAllListeners()
        guideAnimator?.cancel()
        guideAnimator = null
        guideLottie?.cancelAnimation()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("===支付参数===", "==支付code==：$resultCode")
        // Result code 0 posts "-1" as a cancelled payment, 1024 posts the returned result string,
        // and any other code is ignored.
        when (resultCode) {
            0 -> {
                //用户取消支付
                EventBus.getDefault().post(
                    JDPayResultEvent("-1")
                )
            }

            1024 -> {
                // Reads the result string from the returned Intent's extras under the key that the
                // pay flow writes.
                val resultMap = data!!.extras
                val result = resultMap!!.getString("jdpay_Result")
                Log.e("===支付参数===", "==支付结果==：$result")
                LogUtils.i("支付结果：$result")
                EventBus.getDefault().post(
                    if (result != null)
                        JDPayResultEvent(result) else null
                )
            }
        }
    }
}
