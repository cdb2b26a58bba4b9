/*
 * Shows one buy row per Video: the same plan price on every row, plus that video's description
 * and, when the video has no URL, its cover picture. Price and sku are set for the whole list
 * through setPriceInfo, separately from the video list. A debounced tap on the price text calls
 * the buy listener, then sends two analytics click reports tagged with the sku.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnBuyClickListener
import com.brivira.pro.business.recommend.model.Video
import com.brivira.pro.business.recommend.view.MultipleTextView
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter

class VideoPriceAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val videos: MutableList<Video> = mutableListOf()
    private var planPrice: String? = null
    private var totalPrice: String? = null
    private var skuId: String?= null

    private var buyClickListener: OnBuyClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates a PriceViewHolder, as there
        // is a single view type.
        this.bindPriceViewHolder(holder as PriceViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createPriceViewHolder(parent, viewType)
    }

    public fun createPriceViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val pricePanelView = LayoutInflater.from(context).inflate(R.layout.layout_single_feed_item_video, parent, false)
        return PriceViewHolder(pricePanelView)
    }

    /**
     * Copies the elements, so later changes to the caller's list do not show until one of these
     * methods is called again.
     */
    fun replaceVideos(videos: List<Video>) {
        this.videos.clear()
        this.videos.addAll(videos)
        notifyDataSetChanged()
    }

    fun appendVideos(videos: List<Video>) {
        this.videos.addAll(videos)
        notifyDataSetChanged()
    }


    /**
     * Does not notify, so rows already bound keep the old price until they are rebound; call it
     * before replaceVideos or appendVideos so the price shows on first display.
     */
    fun setPriceInfo(planPrice: String, totalPrice: String, skuId: String) {
        this.planPrice = planPrice
        this.totalPrice = totalPrice
        this.skuId = skuId
    }

    fun setBuyClickListener(buyClickListener: OnBuyClickListener?) {
        this.buyClickListener = buyClickListener
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    fun bindPriceViewHolder(holder: PriceViewHolder, position: Int) {
        val video = videos[position]
        // Until setPriceInfo runs, the template renders the literal text null in place of the
        // price.
        holder.priceText.text = "立即购买 ¥${planPrice}"
        if(TextUtils.isEmpty(video.desc)) {
            holder.multipleText.visibility = View.GONE
        } else {
            holder.multipleText.visibility = View.VISIBLE
            holder.multipleText.setContent(video.desc)
        }
        // A goods without a video shows its picture in the player's place, and no loading dot.
        val still = TextUtils.isEmpty(video.videoUrl)
        holder.itemView.findViewById<View>(R.id.anim).visibility = if (still) View.GONE else View.VISIBLE
        val cover = holder.itemView.findViewById<ImageView>(R.id.iv_cover)
        // Clearing cancels any pending cover load and empties the view, so a recycled row that
        // last showed a still does not carry it into a video row.
        if (still) Glide.with(context).load(video.coverImg).into(cover) else { Glide.with(context).clear(cover); cover.setImageDrawable(null) }
        // Each bind replaces the previous listener, so a recycled row never fires for its old
        // item, and ClickUtils drops taps that follow the last one too quickly.
        holder.priceText.setOnClickListener(object: ClickUtils.OnDebouncingClickListener(){
            override public fun onDebouncingClick(v: View) {
                buyClickListener?.onBuyClick()
                val catParam = ClickInterfaceParam().apply {
                    pin=LoginUtils.getLoginHelper().pin
                    event_id = "mxxq_minidetail_buy_clk"
                    // skuId is read at tap time, so it reflects the latest setPriceInfo call
                    // rather than the value at bind time.
                    sku=skuId
                    page_id=""
                    page_name=""
                }
                JDMA.sendClickData(context,catParam)
                QidianReporter.reportSkuEvent(context, "RecommendSingleListFragment", "M7002|25273", skuId)
            }
        })
    }

    class PriceViewHolder public constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        public val priceText: TextView = itemView.findViewById<TextView>(R.id.tv_price_info)
        public 
        val multipleText: MultipleTextView = itemView.findViewById<MultipleTextView>(R.id.multiple_text)
    }
}
