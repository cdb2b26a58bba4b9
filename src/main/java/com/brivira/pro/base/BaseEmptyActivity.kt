/*
 * Base activity that fixes the startup order for its subclasses: it picks the theme before
 * super.onCreate, inflates the subclass layout, binds views with ButterKnife, then calls the
 * subclass hooks initView and initData, and only then styles the status bar and sets edge swipe.
 * The night theme and the dark status bar are used only when global night mode is on and the
 * subclass opts in through isDarkThemeEnabled. It also offers a loading dialog that is created
 * once and reused, and a toast for lost network.
 */
package com.brivira.pro.base

import android.os.Build
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.brivira.pro.R
import com.brivira.pro.utils.ThemeManager
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.view.commonUI.LoadingDialog

/**
 * 用户处理activity的通用部分放在基类
 */
abstract class BaseEmptyActivity : BaseRxActivity()  {
    /**
     * Set in onCreate once views are bound and released in onDestroy, so onDestroy relies on
     * onCreate having reached the bind step.
     */
    private var unbinder: Unbinder? = null
    /**
     * Created lazily on the first showLoading and then reused.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, otherwise the layout
        // inflates with the theme from the manifest.
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Binding has to follow setContentView so the annotated views exist.
        unbinder = ButterKnife.bind(this)
        initView()
        initData()
        // Runs after the subclass hooks, so an override of applyStatusBarStyle can rely on bound
        // views.
        applyStatusBarStyle()
        setupEdgeSwipe()
    }


    fun onPageShown() {

    }

    fun onPageHidden() {

    }

    fun onPageReady() {

    }


    /**
     * 页面布局id
     *
     * @return Int
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 视图初始化
     */
    protected abstract fun initView()

    /**
     * 数据初始化
     */
    protected abstract fun initData()


    /**
     * 错误统一处理
     *
     * @param e Throwable
     */
    fun handleError(e: Throwable) {
    }


    /**
     * 默认不支持边缘滑动，如需支持可在子类重写
     */
    protected open fun isEdgeSwipeEnabled(): Boolean {
        return false
    }

    /**
     * 默认不支持黑色模式，如需支持可在子类重写
     */
    protected open fun isDarkThemeEnabled(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder!!.unbind()
    }

    protected open fun applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: night mode on but isDarkThemeEnabled false gives the light-status-bar
            // branch, matching the day theme chosen in applyTheme.
            if (ThemeManager.instance.isNightMode() && isDarkThemeEnabled()) {
                // Without LIGHT_STATUS_BAR the status bar icons stay light on the dark theme, and
                // content is laid out behind the status bar.
                this.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                this.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and 22 have no light-status-bar flag, so the bar is painted with the theme's
            // common background colour instead.
            this.window.statusBarColor = ThemeUtils.getThemeColor(R.attr.attr_common_bg, this)
        }
    }

    private fun setupEdgeSwipe() {
        if (isEdgeSwipeEnabled()) {
            setSwipeBackEnabled(true)
            // The swipe edge is one tenth of the app screen width, for example 108 px on a 1080 px
            // wide screen.
            swipeBackLayout().setEdgeSize(ScreenUtils.getAppScreenWidth() / 10)
        } else {
            setSwipeBackEnabled(false)
        }
    }

    /**
     * 夜间模式且子类支持黑色模式时使用夜间主题
     */
    protected open fun applyTheme() {
        // Same condition as applyStatusBarStyle, so the theme and the status bar style always
        // agree.
        if (ThemeManager.instance.isNightMode() && isDarkThemeEnabled()) {
            setTheme(R.style.M_Theme_Night)
        } else {
            setTheme(R.style.M_Theme)        }
    }


    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog!!.show()
    }

    fun hideLoading() {
        // Calling this before any showLoading does nothing because the dialog is still null.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    fun showNetworkError() {
        ToastUtils.make().show("网络连接断开，请检查网络设置");

    }


}
