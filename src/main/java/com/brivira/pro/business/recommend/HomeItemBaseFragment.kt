/*
 * Base class for home item fragments that may host a video view. It links the video's page enter,
 * leave and release calls to the fragment lifecycle and to playback state changes. Subclasses set
 * videoView, build their UI in initContent and can wrap content in a shared CardView. bindItemData
 * stores the listener used for item selection.
 */
package com.brivira.pro.business.recommend

import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SizeUtils
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.business.recommend.callback.OnItemSelectedListener
import com.brivira.pro.business.recommend.presenter.GoodsListContract
import com.brivira.pro.business.recommend.presenter.GoodsListPresenter

abstract class HomeItemBaseFragment : BaseFragment<GoodsListPresenter>(),
        PlaybackListener, GoodsListContract.View2 {

    protected var itemData: OnItemSelectedListener? = null
    abstract fun initContent()
    protected var visible = false
    protected var videoView: JDCNVideoView? = null
    /**
     * The card is built on the first getCardView call and reused after that. Because it uses
     * requireContext, that first call must happen while the fragment is attached.
     */
    private val cardViewLazy by lazy {
        val cardView = CardView(requireContext())
        cardView.radius = SizeUtils.dp2px(4f).toFloat()
        cardView.elevation = 0f
        cardView
    }

    protected fun getCardView(): CardView {
        return cardViewLazy
    }

    fun bindItemData(listener: OnItemSelectedListener) {
        itemData = listener
    }

    /**
     * This mapping is inverted: when playing is true the video is told the page was left, and when
     * it is false the page is entered again.
     */
    override fun onPlayStateChanged(playing: Boolean) {
        if (playing) {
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

    override fun onDestroyView() {
        super.onDestroyView()
        // The video is released only after the base class has destroyed the view.
        videoView?.onPageRelease()
    }
}
