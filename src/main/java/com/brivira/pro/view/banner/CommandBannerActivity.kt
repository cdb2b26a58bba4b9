/*
 * Shows a full-screen pager of image and video pages passed in through an Intent. It opens on a
 * chosen page and shows an "n/count" label and an optional scrolling text. `launch` packs the
 * start position, the item list and the text into extras, and can start this screen with a
 * shared-element transition; `initData` reads them back, builds a `MediaBannerAdapter` and wires
 * the listeners. Each page selection pauses the player held so far, looks up the visible holder
 * and, for a video holder, keeps its player and buttons and starts or resumes it. The held
 * `videoView` and the `videoPageShown` flag then drive pausing, resuming and releasing in
 * `onPause`, `onResume` and `onDestroy`.
 */
package com.brivira.pro.view.banner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.recommend.view.MultipleScrollTextView
import com.brivira.pro.view.banner.adapter.MediaBannerAdapter
import com.brivira.pro.view.banner.bean.BannerDataBean
import com.brivira.pro.view.banner.holder.BannerVideoHolder
import com.brivira.pro.view.banner.indicator.NumIndicator
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

/**
 *@describe: 全屏浏览页
 **/
class CommandBannerActivity : BaseEmptyActivity() {

    /**
     * Player of the most recently selected video page; it stays set after moving to an image page,
     * so it can still be paused and released.
     */
    private var videoView: JDCNVideoView? = null
    private var statusView: ImageView? = null
    private var playButton: ImageView? = null
    private var adapter: MediaBannerAdapter? = null
    /**
     * True only while the selected page's holder is a `BannerVideoHolder`; `onResume` checks it.
     */
    private var videoPageShown = false

    /**
     * Number of data items, used as the label's denominator; 0 when the list extra is missing.
     */
    var count = 0

    /**
     * The status bar is made transparent and the layout flags let the content draw beneath it, for
     * a full-screen look.
     */
    override fun applyStatusBarStyle() {
        BarUtils.transparentStatusBar(this)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_command_banner
    }

    override fun initView() {
        // Both this close icon and a tap on any banner page leave through `onBackPressed`.
        findViewById<ImageView>(R.id.iv_video_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
    }

    override fun initData() {

        // These keys must match the ones written in `launch`; a missing list gives a count of 0
        // and a null list for the adapter.
        val mBannerData: ArrayList<BannerDataBean>? = intent.getParcelableArrayListExtra("BANNER_DATA")
        val position: Int = intent.getIntExtra("POSITION", 0)
        count = mBannerData?.size ?: 0

        adapter = MediaBannerAdapter(this,mBannerData)

        findViewById<Banner<BannerDataBean, MediaBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(this).
        isAutoLoop(false).
        setAdapter(adapter).
        setIndicator(NumIndicator(this)).
        setIndicatorGravity(IndicatorConfig.Direction.RIGHT).
            addOnPageChangeListener(object : OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {

                    Log.e("--","position:${position}")
                    // Adding 1 gives a 1-based label: selecting index 2 of 5 items shows "3/5".
                    findViewById<TextView>(R.id.tv_banner_number).text = "${(position + 1)}/${count}"

                    val adapter_temp = findViewById<Banner<BannerDataBean, MediaBannerAdapter>>(R.id.banner).adapter


                    val pager = findViewById<Banner<BannerDataBean, MediaBannerAdapter>>(R.id.banner).viewPager2
                    // The ViewPager2's first child is its internal RecyclerView. The holder is
                    // looked up by the pager's current item, the pager index and not the data
                    // index. If that page is not laid out yet, the result is null, so the video
                    // branch is skipped.
                    val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)

                    // The previous player is paused first, so a page left behind does not keep
                    // playing.
                    videoView?.pause()
                    videoPageShown = holder is BannerVideoHolder

                    if (holder is BannerVideoHolder){
                        videoView = holder.player
                        statusView = holder.muteButton
                        playButton = holder.playButton

                        // A player that is already playing is resumed; otherwise it is started.
                        // Both calls hide the play button.
                        if (videoView!!.isPlaying){
                            adapter!!.resumeVideo(videoView!!,playButton!!)
                        }else{
                            adapter!!.startVideo(videoView!!,playButton!!)
                        }


                    }
                }



            })



        findViewById<Banner<BannerDataBean, MediaBannerAdapter>>(R.id.banner).setOnBannerListener(object : OnBannerListener<BannerDataBean>{
            override fun OnBannerClick(data: BannerDataBean?, position: Int) {
                onBackPressed()
            }
        })



        // Jumps to the chosen page without animation; the label and the indicator are set here as
        // well for that first page. The looping banner's pager has a copy of the last page first,
        // so data page n is pager page n + 1.
        findViewById<Banner<BannerDataBean, MediaBannerAdapter>>(R.id.banner).setCurrentItem(position + 1,false).setIndicatorPageChange()
        findViewById<TextView>(R.id.tv_banner_number).text = "${(position + 1)}/${count}"


        // When no text was passed, the scrolling text view is left untouched.
        val content = intent.getStringExtra("CONTENT")

        content?.let { findViewById<MultipleScrollTextView>(R.id.multiple_text_banner).setContent(it) }

    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }
    override fun onResume() {
        super.onResume()
        // Resuming only while a video page is selected keeps a player from an earlier page from
        // restarting when the user returns on an image page.
        if (videoPageShown) videoView?.resume()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Only the last held player is released here.
        videoView?.onPageRelease()
    }

    companion object{
        /**
         * With a non-null `view`, `context` must be an Activity, because of the cast below, and
         * the view must carry the transition name from the shared string resource; with a null
         * `view`, the screen starts with no transition.
         */
        fun launch(context: Context, position: Int, mBannerData: java.util.ArrayList<BannerDataBean>, content: String?, view: View?){
            val intent = Intent(context, CommandBannerActivity::class.java)
            intent.putExtra("POSITION",position)
            intent.putParcelableArrayListExtra("BANNER_DATA",mBannerData)
            intent.putExtra("CONTENT",content)

            if (view == null){
                context.startActivity(intent)
            }else{

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as Activity,
                    view,
                    context.getString(R.string.share_element_comment_image)) // 固定写法 需要共享的布局 加 transitionName

                context.startActivity(intent, options.toBundle())
            }

        }
    }

}
