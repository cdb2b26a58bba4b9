/*
 * Plays comment data as danmaku: showComments turns a CommentResponse into a list of
 * CommentDanmuResponse items and schedules a Runnable through SchedulerUtils that, on each run,
 * hands the next item to DanmuHandler, which adds it on its own HandlerThread. The enabled flag
 * gates all of this, startWorker creates the thread and handler lazily, and t_ tears them down.
 * count, handler and timerDisposable are shared between the scheduled Runnable and the UI-facing
 * methods; setDanmuEnabled(false) and stop cancel the Runnable and queued messages but leave the
 * thread running.
 */
package com.brivira.pro.view.danmu

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnTextChangedListener
import com.brivira.pro.business.recommend.model.CommentDanmuResponse
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.utils.ListShuffler
import com.brivira.pro.utils.SchedulerUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.d
import master.flame.danmaku.danmaku.model.f
import master.flame.danmaku.ui.widget.DanmakuView

class MXDanmuView : DanmakuView {

    companion object {
        const val MSG_DANMU = 1001
    }

    private lateinit var danmakuContext: DanmakuContext
    /**
     * False by default, so nothing is prepared or scheduled until setDanmuEnabled(true).
     */
    private var enabled: Boolean = false

    /**
     * Both are null until startWorker runs and again after t_; a null handler is what makes
     * setDanmuEnabled and showComments call prepareAndStart.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: DanmuHandler? = null
    /**
     * Index of the next item to enqueue from the list captured by showComments; reset to 0
     * whenever a new feed starts.
     */
    private var count = 0

    private var timerDisposable: Disposable? = null

    /**
     * getRandomColor and getRandomAvatar use hard-coded ranges 0..3 and 0..6 that match these four
     * and seven entries, so resizing either list needs its range changed too.
     */
    private val colors = listOf<Int>(R.color.color_6DD400, R.color.color_FE8000, R.color.color_1EC0B7, R.color.color_278FFB)
    private val avatars = listOf<Int>(
        R.mipmap.icon_avatar_1,
        R.mipmap.icon_avatar_2,
        R.mipmap.icon_avatar_3,
        R.mipmap.icon_avatar_4,
        R.mipmap.icon_avatar_5,
        R.mipmap.icon_avatar_6,
        R.mipmap.icon_avatar_7)

    /**
     * Reused buffer returned by buildDanmuItems; showComments copies it so a later rebuild can't
     * change the list a running feed reads.
     */
    private val danmuItems = arrayListOf<CommentDanmuResponse>()
    private val userItems = arrayListOf<CommentDanmuResponse>()

    private val parserFactory : DanmakuParserFactory
    private val drawCallback : DanmakuResetCallback

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // parserFactory and drawCallback are assigned before initDanmaku() runs
        parserFactory = DanmakuParserFactory()
        drawCallback = DanmakuResetCallback()
        initDanmaku()
    }

    private fun initDanmaku() {
        b(true)

        setCallback(object : master.flame.danmaku.a.c.a_2 {

            // When this override fires, h() is called and startWorker makes sure a handler exists
            // to receive items.
            override fun a() {
                h()
                startWorker()
            }

            override fun a(timer: f) {
            }

            override fun b() {
            }

            override fun a(danmaku: d) {
            }

        })

        danmakuContext = DanmakuContext.a()
        configure(danmakuContext)
    }

    private fun configure(danmakuContext: DanmakuContext) {
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair.put(1, 4)
        val overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair.put(1, true)
        overlappingEnablePair.put(5, true)
        danmakuContext.h(false).f(true).a(2, SizeUtils.dp2px(1f).toFloat()).c(2f).a(DanmuStuffer(context), drawCallback).a(maxLinesPair).c(overlappingEnablePair)
    }

    private fun prepareAndStart() {
        if (enabled) {
            // startWorker creates the handler here, after which setDanmuEnabled and showComments
            // skip this method because handler is no longer null.
            a(parserFactory, danmakuContext)
            startWorker()
        }
    }

    override fun t_() {
        d(true)
        super.t_()
        // Queued items are removed and the thread quit so addDanmaku stops running; nulling both
        // lets startWorker build fresh ones later.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        handlerThread?.quit()
        handlerThread = null
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun startWorker() {
        // Builds the thread and handler only when either is missing, so calls from prepareAndStart
        // and the callback share one worker.
        if (handlerThread == null || handler == null) {
            handlerThread = HandlerThread("MXXQ")
            handlerThread?.start()
            handler = DanmuHandler(handlerThread!!.looper)
        }
    }

    private fun addDanmaku(comment: CommentDanmuResponse) {
        // A null result is skipped; the comment stored in p is what DanmakuClickListener reads
        // back on a click.
        val danmaku = danmakuContext.t.a(1, danmakuContext)
        danmaku?.let {
            it.p = comment
            it.x = 10
            it.I = false
            it.y = 0
            it.d(currentTime)
            b(it)
        }
    }

    fun setClickListener(callback: OnTextChangedListener) {
        setOnDanmakuClickListener(DanmakuClickListener(callback))
    }

    fun setDanmuEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            if (handler == null) {
                prepareAndStart()
            }
        } else {
            // The feed and queued items are cancelled but the thread remains; re-enabling while a
            // handler exists does nothing, so items play again only after the next showComments
            // call.
            timerDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            handler?.removeMessages(MSG_DANMU)
        }
    }

    fun stop() {
        d(true)
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        handler?.removeMessages(MSG_DANMU)
    }

    fun showComments(comments: CommentResponse) {
        // Items are rebuilt even when disabled; the copy keeps this feed independent of
        // danmuItems.
        val allComments = ArrayList(buildDanmuItems(comments))
        if (enabled) {
            if (handler == null) {
                prepareAndStart()
            }
            // Any previous feed is cancelled first so only one Runnable advances count.
            timerDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            count = 0
            timerDisposable = SchedulerUtils.getIoWorker().a(object : Runnable {
                override fun run() {
                    // With 3 items, runs enqueue items 0, 1 and 2, the fourth run only resets
                    // count to 0, and the fifth enqueues item 0 again, so each pass over N items
                    // takes N + 1 runs.
                    if (count < allComments.size) {
                        handler?.enqueue(allComments[count])
                        count++
                    } else {
                        count = 0
                    }
                }
            }, 1, 2, TimeUnit.SECONDS)
        }
    }

    private fun buildDanmuItems(comments: CommentResponse) : ArrayList<CommentDanmuResponse> {
        danmuItems.clear()

        // When component4 is present its two entries go first and keep their place; only the
        // entries from the three lists below are shuffled.
        val relativeComment = comments.component4()
        relativeComment?.let {
            danmuItems.add(CommentDanmuResponse("", "", 0, "", 0, it.component2(), 0, 0, 0, ""))
            danmuItems.add(CommentDanmuResponse("", "", 0, "", it.component1(), 0.0, 0, 0, 1, ""))
        }

        userItems.clear()

        comments.component2()?.forEach {
            // Each source gets its own constant in the ninth argument: 0 and 1 for the two leading
            // entries, 2 and 3 for these lists, 4 for the colored entries below.
            userItems.add(CommentDanmuResponse(it.component1(), it.component4(), 0, "", 0, 0.0, 0, getRandomAvatar(), 2, it.component5()))
        }
        comments.component1()?.forEach {
            userItems.add(CommentDanmuResponse(it.component1(), it.component4(), 0, "", 0, 0.0, 0, getRandomAvatar(), 3, it.component5()))
        }

        comments.component3()?.forEach {
            userItems.add(CommentDanmuResponse("", "", it.component1(), it.component2(), 0, 0.0, getRandomColor(), 0, 4, ""))
        }

        ListShuffler.shuffle(userItems)

        danmuItems.addAll(userItems)

        return danmuItems
    }

    private fun getRandomColor() : Int {
        return context.resources.getColor(colors[(0..3).random()])
    }

    private fun getRandomAvatar() : Int {
        return avatars[(0..6).random()]
    }

    /**
     * Re-runs initDanmaku, replacing danmakuContext with a newly configured one and registering
     * the callback again; it neither prepares the view nor restarts a feed.
     */
    fun reset(context: Context) {
        initDanmaku()
    }

    /**
     * The looper is force-unwrapped, so this needs the looper of a started HandlerThread, as
     * startWorker supplies.
     */
    inner class DanmuHandler(looper: Looper?) : Handler(looper!!) {

        fun enqueue(danmu: CommentDanmuResponse) {
            val message = Message()
            message.obj = danmu
            message.what = MSG_DANMU
            sendMessage(message)
        }

        override fun handleMessage(msg: Message) {
            // Runs on the handler's thread; only MSG_DANMU messages carry a CommentDanmuResponse
            // in obj.
            if (msg.what == MSG_DANMU) {
                addDanmaku(msg.obj as CommentDanmuResponse)
            }
        }

    }
}
