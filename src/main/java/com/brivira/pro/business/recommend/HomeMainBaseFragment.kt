/*
 * Base for the home tab fragments: it ties one optional video view to the fragment lifecycle and
 * memoizes view lookups. A subclass hands its player to setVideoView. From then on resume and
 * play-state changes call onPageEnter, pause calls onPageLeave, and onDestroyView calls
 * onPageRelease. findCachedView keeps a map from view id to view, which clearViewCache empties
 * when the view hierarchy is destroyed. A rounded CardView is built lazily on first request.
 */
package com.brivira.pro.business.recommend

import android.view.View
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SizeUtils
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.business.recommend.presenter.GoodsContract
import com.brivira.pro.business.recommend.presenter.RecommendGoodsPresenter

abstract class HomeMainBaseFragment : BaseFragment<RecommendGoodsPresenter>(),
        PlaybackListener, GoodsContract.GoodsView {

    /**
     * 标记是否播放中
     */
    private var isPlaying: Boolean = false

    /**
     * 视频全局
     */
    private var videoView: JDCNVideoView? = null

    /**
     * view缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    protected fun setPlaying(playing:Boolean){
        isPlaying = playing
    }

    protected fun isPlaying():Boolean{
        return isPlaying
    }

    /**
     * Only the view stored here is driven by the callbacks below; passing null detaches it, and
     * later callbacks then do nothing.
     */
    protected fun setVideoView(video: JDCNVideoView?){
        videoView = video
    }

    protected fun getVideoView() : JDCNVideoView?{
        return videoView
    }

    abstract fun loadData()

    /**
     * true pauses the player as if the page were left, false resumes it as if the page were
     * entered.
     */
    override fun onPlayStateChanged(paused: Boolean) {
        if (paused) {
            videoView?.onPageLeave()
        } else {
            videoView?.onPageEnter()
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.onPageEnter()
    }

    override fun onPause() {
        super.onPause()
        videoView?.onPageLeave()
    }

    /**
     * The cache is cleared because its entries point into the hierarchy that was just destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.onPageRelease()
        clearViewCache()
    }

    open fun clearViewCache(){
        viewCache?.clear()
    }

    /**
     * A miss is stored as null, and a null entry counts as uncached, so a view that is not there
     * yet is looked up again on every call until it is found.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * requireContext throws if the fragment is not attached, so the first getCardView call must
     * come while attached; later calls return the same instance with a 4dp radius converted to
     * pixels.
     */
    private val mCardView by lazy {
        CardView(requireContext()).apply {
            radius = SizeUtils.dp2px(4f).toFloat()
            elevation = 0f
        }
    }

    protected fun getCardView() :CardView = mCardView

    companion object {
        const val EXTRA_GROUP_CODE = "extra_group_code"
    }
}
