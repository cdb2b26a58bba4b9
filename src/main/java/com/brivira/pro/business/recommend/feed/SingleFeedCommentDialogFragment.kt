package com.brivira.pro.business.recommend.feed

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.pay.BaseDialogFragment
import com.brivira.pro.business.recommend.adapter.CommentAdapter
import com.brivira.pro.business.recommend.callback.OnIndexSelectedListener
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse
import com.brivira.pro.business.recommend.presenter.CommentContract
import com.brivira.pro.business.recommend.presenter.CommentPresenterImpl
import com.brivira.pro.utils.analytics.QidianReporter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.layout_single_feed_comment_dialog_fragment.*
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Bottom dialog listing comments for one product and guid, loaded page by page through the
 * presenter.
 */
class SingleFeedCommentDialogFragment : BaseDialogFragment(), CommentContract.CommentView {
    private var commentAdapter: CommentAdapter? = null
    private var productId: String = ""
    private var guid: String = ""
    /**
     * Next page to request. showComments advances it after every response, including empty or null
     * ones.
     */
    private var page: Int = 1

    override fun createPresenter(): BaseContract.BasePresenter2<*>? = newPresenter()

    override fun newPresenter(): CommentPresenterImpl? {
        return CommentPresenterImpl()
    }

    override fun initView(view: View?) {
        recycler_comment.layoutManager = LinearLayoutManager(context)
        commentAdapter = CommentAdapter(requireContext())
        recycler_comment.adapter = commentAdapter
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                presenter?.loadComments(productId, guid, page)
            }
        })
        iv_close.setOnClickListener {
            dismiss()
        }
        commentAdapter?.commentListener = object : OnIndexSelectedListener {
            override fun onIndexSelected(index: Int) {
                // Scroll only when the index falls inside the currently loaded comments.
                if (index < commentAdapter?.comments!!.size) {
                    recycler_comment.scrollToPosition(index)
                }
            }
        }
    }

    override fun showComments(response: SingleFeedCommentResponse?) {
        refresh_layout.finishLoadMore()
        page++
        response?.let { commentResult ->
            tv_title.text = "评论 " + commentResult.commentSummary.count
            if (commentResult.totalComments.isNullOrEmpty()) {
                tv_no_data.visibility =
                    if (commentAdapter?.comments?.isNotEmpty()!!) View.GONE else View.VISIBLE
            } else {
                if (page == 1) {
                    commentAdapter?.comments = commentResult.totalComments
                } else {
                    commentAdapter?.appendComments(commentResult.totalComments)
                }
            }
        }
        // Any response, even a null one, hides the network error view.
        emptyView?.visibility = View.GONE
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        refresh_layout.finishLoadMore(false)
        if (throwable is UnknownHostException || throwable is ConnectException) {
            // Use the full error view only when no comments are shown yet; otherwise keep the list
            // and show the lighter notice.
            if (commentAdapter?.comments?.size == 0) {
                emptyView?.apply {
                    setBackground(R.color.color_common_background_night)
                    setTextColor(R.color.color_common_text_level2_night)
                    setImage(R.mipmap.order_net_work_list_night)
                    setText("请检查网络")
                    setButton("刷新") {
                        // A retry starts again from the first page.
                        page = 1
                        presenter?.loadComments(productId, guid, page)
                    }
                    visibility = View.VISIBLE
                }
            } else {
                showNetworkError()
            }
        } else {
            ToastUtils.make().show("加载失败")
        }
    }

    override fun initData() {
        arguments?.let {
            // Missing arguments leave both ids empty, and the load below still runs with them.
            productId = it.getString(EXTRA_PRODUCT_ID, "")
            guid = it.getString(EXTRA_GUID, "")
        }
        presenter?.loadComments(productId, guid, page)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_single_feed_comment_dialog_fragment
    }

    override fun onStart() {
        val params = dialog!!.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Three quarters of the screen height, for example 2000 px gives a 1500 px dialog pinned
        // to the bottom.
        params.height = (ScreenUtils.getScreenHeight() * 0.75).toInt()
        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = params
        dialog!!.setCanceledOnTouchOutside(true);  //点击外部区域是否消失

        // Every dismissal clears openDialogs and reports the close event.
        dialog!!.setOnDismissListener {
            openDialogs.clear()
            dismiss()
            QidianReporter.reportSimpleEvent(
                context,
                "RecommendSingleListFragment",
                "M700232831",
                ""
            )
        }
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        dialog!!.window!!.decorView.background = ColorDrawable(0)
        super.onStart()
    }

    companion object {

        private const val EXTRA_PRODUCT_ID = "extra_product_id"
        private const val EXTRA_GUID = "extra_guid"

        fun newInstance(productId: String, guid: String): SingleFeedCommentDialogFragment {
            return SingleFeedCommentDialogFragment().apply {
                // Style 0 is DialogFragment.STYLE_NORMAL; the theme sets the dialog's look.
                setStyle(0, R.style.commentFullScreenDialog)
                val bundle = Bundle().apply {
                    putString(EXTRA_PRODUCT_ID, productId)
                    putString(EXTRA_GUID, guid)
                }
                arguments = bundle
            }
        }
    }
}
