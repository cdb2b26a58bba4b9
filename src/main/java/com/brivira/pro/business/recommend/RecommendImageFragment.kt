/*
 * Shows a product's images as a horizontally paged gallery with a price and buy panel, and redraws
 * both each time an ImageInfoEvent arrives over EventBus. onViewCreated attaches the adapter and
 * ViewPagerLayoutManager to the recycler, registers for events, and sets up the close, buy and
 * drag-to-detail actions. onRefreshImage then picks the images, sets pageCount, fills the price
 * panel and stores the GoodsDetail that the buy and drag handlers later read. The page counter's
 * "current/total" text relies on pageCount from the latest event, and the EventBus registration
 * made in onViewCreated is undone in onDestroyView.
 */
package com.brivira.pro.business.recommend

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.business.pay.PayDialogFragment
import com.brivira.pro.business.recommend.adapter.ImageListAdapter
import com.brivira.pro.business.recommend.callback.OnFeedActionListener
import com.brivira.pro.business.recommend.event.ImageInfoEvent
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.DragToActionLayout
import com.brivira.pro.view.JdPriceView
import com.brivira.pro.view.commonUI.JdFontUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendImageFragment : Fragment() {

    private var adapter: ImageListAdapter? = null
    private var viewPagerLayoutManager: ViewPagerLayoutManager? = null
    /**
     * Number of images shown after the latest event and the total in the "current/total" counter;
     * it stays 0 until the first event arrives.
     */
    private var pageCount = 0
    /**
     * Latest detail received by onRefreshImage, handed unchanged to the pay dialog and the detail
     * screen; it is null until the first event arrives.
     */
    private var goodsDetail: GoodsDetail? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recommend_image_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached at this point.
        adapter = ImageListAdapter(context!!)
        viewPagerLayoutManager =
            ViewPagerLayoutManager(requireContext(), RecyclerView.HORIZONTAL)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            viewPagerLayoutManager
        // Registration comes after the recycler has its adapter and layout manager, so a delivered
        // event finds them in place; onDestroyView removes it.
        EventBus.getDefault().register(this)
        viewPagerLayoutManager?.setOnViewPagerListener(object : OnFeedActionListener {
            override fun onFeedAction(position: Int, isDown: Boolean) {
                // position is zero-based, so the second of five pages shows "2/5".
                requireView().findViewById<TextView>(R.id.tv_title_bar).text =
                    "${(position + 1)}/$pageCount"
            }

            override fun onFeedRefresh() {

            }

            override fun onFeedStateChanged(isRunning: Boolean, position: Int) {

            }

        })
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            (activity as RecommendSingleContainerActivity).selectPage(0)
        }
        requireView().findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :
            ClickUtils.OnDebouncingClickListener() {
            // The debouncing listener drops rapid repeat taps, so one burst of taps opens at most
            // one dialog.
            override fun onDebouncingClick(view: View?) {
                if (LoginUtils.checkLogin(context)) {
                    val dialogFragment = PayDialogFragment()
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                    val bundle = Bundle()
                    // goodsDetail may still be null here if no ImageInfoEvent has arrived yet.
                    bundle.putParcelable("GOODS_DETAIL", goodsDetail)
                    dialogFragment.arguments = bundle
                    dialogFragment.show(childFragmentManager, "orderDialog")
                }

                // The click tracking is sent on every debounced tap, whether or not the login
                // check passed.
                var param = ClickInterfaceParam()
                param.pin = LoginUtils.getLoginHelper().pin
                param.event_id = "mxxq_minidetail_pic_buy_clk"
                param.page_id = ""
                param.page_name = ""
                JDMA.sendClickData(context, param)
            }
        })
        requireView().findViewById<DragToActionLayout>(R.id.drag_layout).setOnDragListener(object :
            DragToActionLayout.OnDragListener {
            override fun onDragAction() {
                // A completed drag opens GoodsDetailActivity with a scene transition from this
                // activity and passes the stored detail as an extra.
                val intent = Intent(context, GoodsDetailActivity::class.java)
                intent.putExtra("extra_goods_detail", goodsDetail)
                val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(requireActivity())
                ActivityCompat.startActivity(requireContext(), intent, options.toBundle())
            }

            override fun onDragging(alpha: Float, v1: Float, v2: Float) {

            }
        })
    }

    /**
     * Delivery on the main thread lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshImage(event: ImageInfoEvent) {
        val vmodel = event.goodsDetail
        // The early return skips the update when the fragment is detached; requireView below would
        // throw if the view were gone.
        if (context == null) {
            return
        }
        // Jumping back to the first page keeps the gallery in line with the "1/N" counter set at
        // the end of this method.
        requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
        goodsDetail = vmodel
        // When there are no big images, the gallery shows a single small image, or an empty string
        // if that is null. With a video and five big images, indices 0 to 2 are shown. Without a
        // video and five images, indices 1 to 3 are shown. Without a video and three images, all
        // three are kept and none is skipped.
        val images = if (vmodel.bigImageList.isNullOrEmpty()) {
            val image = mutableListOf<String>()
            image.add(vmodel.smallImage ?: "")
            image
        } else {
            // With a video the first three images are shown, otherwise the first image is skipped
            if (!TextUtils.isEmpty(vmodel.videoURL)) {
                if (vmodel.bigImageList.size < 3) {
                    // subList returns a view backed by bigImageList, not a separate copy.
                    vmodel.bigImageList
                } else
                    vmodel.bigImageList.subList(0, 3)
            } else {
                if (vmodel.bigImageList.size < 4) {
                    vmodel.bigImageList
                } else
                    vmodel.bigImageList.subList(1, 4)
            }
        }
        adapter?.setData(images)
        // pageCount is taken from the list actually handed to the adapter, so the counter matches
        // the number of pages.
        pageCount = images.size
        GoodsTagHelper.setTagIcon(
            requireView().findViewById(R.id.tv_title),
            vmodel.title,
            vmodel.fulfillmentTag
        )
        // A sku status of "0" or a missing price counts as out of stock. The buy button is
        // disabled and the tags, return and struck-through price are hidden.
        if (vmodel.skuStatus == "0" || vmodel.price == null) {
            requireView().findViewById<TextView>(R.id.tv_price).text = "¥--"
            requireView().findViewById<TextView>(R.id.tv_sold_out).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_return).visibility = View.GONE
            requireView().findViewById<JdPriceView>(R.id.line_price).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_buy).text = "缺货"
            requireView().findViewById<TextView>(R.id.tv_buy)
                .setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_buy).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_title_bar).text = "1/$pageCount"
        } else {
            requireView().findViewById<TextView>(R.id.tv_sold_out).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_buy).text = "分期购"
            requireView().findViewById<TextView>(R.id.tv_buy)
                .setTextColor(resources.getColor(R.color.black_22))
            requireView().findViewById<TextView>(R.id.tv_buy).isEnabled = true
            // The price text gets spans from PriceFormatter, with an empty string when the price
            // is null, and then has the Jd font applied.
            requireView().findViewById<TextView>(R.id.tv_price).text =
                PriceFormatter.formatWithSpans(vmodel.price ?: "", 14, 22, 13)
            JdFontUtil.setJdFont(requireContext(), requireView().findViewById<TextView>(R.id.tv_price))
            requireView().findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
            // An empty marketing remark shows the return, plan count, subsidy and struck-through
            // price, each only when its own value is present. A non-empty remark hides the first
            // three and shows the remark text instead.
            if (TextUtils.isEmpty(vmodel.marketInfo?.remark)) {
                requireView().findViewById<TextView>(R.id.tv_no_plan_price).visibility = View.GONE
                if (!TextUtils.isEmpty(
                        vmodel.marketInfo?.billInfoVOS?.fee
                    )
                ) {
                    requireView().findViewById<TextView>(R.id.tv_return).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_return).text =
                        "返星豆" + vmodel.marketInfo?.billInfoVOS?.fee
                } else {
                    requireView().findViewById<TextView>(R.id.tv_return).visibility = View.GONE
                }
                if (vmodel.maxPlan.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_plan_num).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_plan_num).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_plan_num).text = vmodel.maxPlan
                }
                if (vmodel.subsidy.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_subsidy_num).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_subsidy_num).text =
                        "补贴¥${vmodel.subsidy}"
                }
                if (vmodel.lineationPrice.isNullOrEmpty()) {
                    // INVISIBLE, unlike GONE, keeps the struck-through price's layout space when
                    // it has no value.
                    requireView().findViewById<JdPriceView>(R.id.line_price).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<JdPriceView>(R.id.line_price).visibility =
                        View.VISIBLE
                    requireView().findViewById<JdPriceView>(R.id.line_price)
                        .setPrice("¥" + vmodel.lineationPrice, R.color.color_common_disable_night)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_return).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_plan_num).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_no_plan_price).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_plan_price)
                    .text = vmodel.marketInfo?.remark
            }
            // Both branches reset the counter to the first page, matching the scroll made at the
            // start of this method.
            requireView().findViewById<TextView>(R.id.tv_title_bar).text = "1/$pageCount"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from reaching a fragment whose view no longer exists,
        // and pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }
}
