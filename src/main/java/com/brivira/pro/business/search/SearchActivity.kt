/*
 * Runs the search screen: a text field whose typing drives a related-word list, a history tag
 * cloud, a hot-word grid and a results area hosted by SearchFragment, with setViewVisibility
 * choosing which of history, results or suggestions is shown. Every way of picking a term (Enter
 * key, a history tag, a hot word, a suggestion, or an initial keyword from the Intent) follows the
 * same steps: set keyword, write it into the field with suppressWatcher raised so the TextWatcher
 * skips fetching suggestions, switch to results, save it to SearchHistoryStore and call
 * searchFragment.search. The presenter returns hot words and related words through the SearchView
 * callbacks. The searching, suppressWatcher and autoSearch flags are shared between the watcher
 * and these handlers, so they must be set before each setText. History is read on an io thread and
 * handed to the tag adapter on the main thread.
 */
package com.brivira.pro.business.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.search.a.ConnectWordsAdapter
import com.brivira.pro.business.search.a.FindAdapter
import com.brivira.pro.business.search.history.SearchHistoryStore
import com.brivira.pro.business.search.model.SearchHistoryInfo
import com.brivira.pro.business.search.model.SearchResponse
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.business.search.presenter.SearchContract
import com.brivira.pro.business.search.presenter.SearchPresenterImpl
import com.brivira.pro.business.search.view.flowlayout.FlowLayout
import com.brivira.pro.business.search.view.flowlayout.TagAdapter
import com.brivira.pro.business.search.view.flowlayout.TagFlowLayout
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.ThemeManager
import com.brivira.pro.view.webview.WebActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * 搜索
 */
class SearchActivity : BaseActivity(), View.OnClickListener, SearchWordListener, SearchContract.SearchView {


    override fun showSearchResult(response: SearchResponse?, isRedirect: Boolean) {

    }

    /**
     * Holds the Intent extra key read in initData; a non-empty value opens the screen straight
     * into results for that keyword and makes the back arrow finish the activity.
     */
    companion object {

        /**
         * 关键字
         */
        const val EXTRA_KEY_WORD = "extra_key_word"

    }


    /**
     * Created in initData and added to fl_search_list; every search path calls it null-safely, so
     * a search fired before initData does nothing.
     */
    private var searchFragment: SearchFragment? = null //搜索商品
    /**
     * True from the first typed character until the field is emptied (via MSG_HIDE_DEL) or cleared
     * by the delete or back button; showRelatedWords ignores suggestions while it is false, so a
     * response arriving after the field was cleared does not replace the history panel.
     */
    private var searching: Boolean = false
    /**
     * Raised just before programmatic setText calls so afterTextChanged does not request related
     * words for text the code itself wrote; afterTextChanged lowers it again on its next full run.
     */
    private var suppressWatcher: Boolean = false

    /**
     * Only recorded here; the type actually sent is the literal passed in each
     * searchFragment.search call.
     */
    private var searchType: Int = 0//搜索类型：0 综合 ；1 新品 ；2 价格
    private var historyStore: SearchHistoryStore? = null
    private var historyAdapter: TagAdapter<SearchHistoryInfo>? = null
    //判断是否有数据
    private var hasResult = false

    private var findAdapter: FindAdapter? = null
    /**
     * Filled from the response's darkWordsList in showSearchWords and handed back as "DARK_LIST"
     * by finishWithResult; stays null until a response with code 10 and a body arrives.
     */
    private var wordsList: ArrayList<SearchWordsInfo.WordsVOS>? = null
    private val MSG_SHOW_DEL = 101
    private val MSG_HIDE_DEL = 102
    /**
     * Caps both the history query in reloadHistory and the shown hot words; e.g. 20 hot words are
     * cut to the first 15.
     */
    private val MAX_HISTORY = 15
    private var sortOrder = "asc" //商品排序 asc：升序 desc：降序
    /**
     * The term of the current or last search; the tab and price toggles re-run the search with it,
     * so before any term is chosen they search with an empty string.
     */
    private var keyword = ""
    /**
     * Non-empty only when EXTRA_KEY_WORD was passed; onClick uses it to decide whether the back
     * arrow closes the screen or returns to history.
     */
    private var initialKeyword: String? = ""

    //输入搜索词不重新查询
    private var autoSearch = true;
    /**
     * The list the history tags are built from; onTagClick indexes it by tag position, so it must
     * stay in step with the adapter's data, which reloadHistory keeps by calling setData with it.
     */
    private var historyList = ArrayList<SearchHistoryInfo>()
    /**
     * Created on first use in initViews; its KeywordListener turns a tapped suggestion into a
     * search.
     */
    private val connectWordsAdapter by lazy { ConnectWordsAdapter(this) }


    /**
     * 输入状态监听Handler
     */
    private val inputHandler = object : Handler(Looper.getMainLooper()) {
        // Messages posted from onTextChanged are handled here on the main looper after the current
        // text callback returns; MSG_HIDE_DEL also resets searching and brings back the history
        // panel.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            LogUtils.i("==输入==", "==onTextChanged：" + msg.what)
            if (msg.what == MSG_SHOW_DEL) {
                iv_search_del.visibility = View.VISIBLE
            } else if (msg.what == MSG_HIDE_DEL) {
                searching = false
                iv_search_del.visibility = View.GONE
                setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
            }

        }
    }


    override fun createPresenter(): SearchPresenterImpl? {
        return SearchPresenterImpl()
    }

    /**
     * Wires listeners and creates historyStore and the adapters; initData later dereferences
     * historyStore with !! and fills findAdapter, so this must have run first.
     */
    override fun initViews() {

        iv_search_back.setOnClickListener(this)
        tv_search_recommend.setOnClickListener(this)
        tv_search_new.setOnClickListener(this)

        //综合、价格复选框监听
        cb_search_price.setOnCheckedChangeListener { _, b ->
            if (ThemeManager.instance.isNightMode()) {
                applyTextColors(R.color.black_999999, R.color.black_999999, R.color.black_de)
            } else {
                applyTextColors(R.color.black_666666, R.color.black_666666, R.color.black_22)
            }
            // Toggling the price box highlights the price label, sets type 2 and flips the order:
            // checked gives "desc", unchecked "asc", so checking it runs search(keyword, "desc",
            // 2, false).
            searchType = 2
            sortOrder = if (b) "desc" else "asc"
            // The event id sent depends on the checked state; the reported pos is searchType,
            // which is 2 on this path.
            val groupId = if (b) {
                "12X7|29691"
            } else {
                "12X7|29685"
            }
            searchFragment?.search(keyword, sortOrder, 2, false)
            val reportMap: MutableMap<String, Any> = HashMap()
            reportMap["pos"] = searchType
            QidianReporter.reportMapEvent(this, groupId, "MXXQSearchActivity", reportMap)
        }
        et_search_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int,
                                           p3: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // onTextChanged fires on every edit, so the searching flag makes the bold style
                // and MSG_SHOW_DEL happen once per non-empty run; reaching length 0 restores the
                // normal style and posts MSG_HIDE_DEL.
                val l = s.length
                LogUtils.i("==输入==", "==onTextChanged：" + start + "第二个:" + before + "第三个:" + count + "===当前长度：" + l)
                //触发多次
                if (l >= 1 && !searching) {
                    et_search_name.setTypeface(null, Typeface.BOLD)
                    searching = true
                    inputHandler.sendEmptyMessage(MSG_SHOW_DEL)
                } else if (l == 0) {
                    et_search_name.setTypeface(null, Typeface.NORMAL)
                    inputHandler.sendEmptyMessage(MSG_HIDE_DEL)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Requests related words only for user typing: skipped when suppressWatcher was
                // raised for a programmatic setText, when autoSearch was lowered for the initial
                // keyword, and while the soft keyboard is hidden.
                if (!suppressWatcher && autoSearch) {
                    if (!KeyboardUtils.isSoftInputVisible(this@SearchActivity)) {
                        // This early return also skips the two resets at the end, so both flags
                        // keep their values until a later change runs through.
                        return
                    }
                    //显示联想词
                    val text: String = s.toString()
                    // Whitespace-only text counts as empty and shows history instead of fetching
                    // suggestions; non-empty text is trimmed before it goes to the presenter.
                    if (!TextUtils.isEmpty(text.trim())) {
                        (presenter as SearchPresenterImpl).loadRelatedWords(s.toString().trim())
                    } else {
                        setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
                    }
                }
                // Both flags are one-shot: after a handled change the next edit is treated as user
                // typing again.
                suppressWatcher = false
                autoSearch = true
            }
        })

        iv_search_del.setOnClickListener(this)
        iv_search_history_del.setOnClickListener(this)
        initFindList()
        tv_search_cancel.setOnClickListener(this)

        applyTheme2()
        // Must exist before reloadHistory below, whose io-thread read dereferences it with !!.
        historyStore = SearchHistoryStore(this, "username")

        // Loads asynchronously, so historyList is still empty when the adapter below is built; the
        // entries arrive later through setData.
        reloadHistory()

        // Each tag inflates search_history_item_layout and shows the entry's name; a null entry
        // yields an empty label.
        historyAdapter = object : TagAdapter<SearchHistoryInfo>(historyList) {
            override fun getView(parent: FlowLayout, position: Int, o: SearchHistoryInfo?): View {
                val view = LayoutInflater.from(this@SearchActivity).inflate(R.layout
                        .search_history_item_layout, fl_search_records, false)
                val tv: TextView = view.findViewById(R.id.tv_search_history_item)
                tv.text = o?.name
                return view
            }
        }
        fl_search_records.adapter = historyAdapter

        recycler_connect_word.layoutManager = LinearLayoutManager(this)
        recycler_connect_word.adapter = connectWordsAdapter
        // A tapped suggestion searches with "asc" and type 0 and highlights the first label,
        // regardless of the price toggle.
        connectWordsAdapter.setListener(object : KeywordListener {
            override fun onKeywordSelected(word: String) {
                keyword = word
                // Must be raised before the setText below, since that call runs afterTextChanged
                // synchronously and would otherwise fetch suggestions for the chosen word.
                suppressWatcher = true
                //1、显示单个商品搜索结果
                //隐藏历史记录
                if (ThemeManager.instance.isNightMode()) {
                    applyTextColors(R.color.black_de, R.color.black_999999, R.color.black_999999)
                } else {
                    applyTextColors(R.color.black_22, R.color.black_666666, R.color.black_666666)
                }
                setViewVisibility(View.GONE, View.VISIBLE, View.GONE)
                //显示商品
                searchFragment?.search(word, "asc", 0, false)
                //2、隐藏键盘
                hideKeyboard(this@SearchActivity, et_search_name)
                et_search_name.setTypeface(null, Typeface.BOLD)
                et_search_name.setText(word)
                et_search_name.setSelection(word.length)
                // The cursor stays hidden until dispatchTouchEvent turns it back on at the next
                // touch.
                et_search_name.isCursorVisible = false
                //3、保存搜索记录
                val searchHistoryInfo = SearchHistoryInfo(0, word, 0)
                historyStore!!.addHistory(searchHistoryInfo)
            }

        })
    }

    /**
     * Requests focus and the soft keyboard on every resume.
     */
    override fun onResume() {
        showKeyboard(et_search_name)
        super.onResume()
    }

    /**
     * Highlights the first label (tv_search_recommend) and dims the other two, with the color pair
     * chosen by night mode.
     */
    private fun applyTheme2() {
        if (ThemeManager.instance.isNightMode()) {
            applyTextColors(R.color.black_de, R.color.black_999999, R.color.black_999999)
        } else {
            applyTextColors(R.color.black_22, R.color.black_666666, R.color.black_666666)
        }
    }

    /**
     * 设置文字颜色
     *
     * @param selectColor 综合文字颜色
     * @param normalColor 新品文字颜色
     * @param priceColor  价格文字颜色
     */
    private fun applyTextColors(selectColor: Int, normalColor: Int, priceColor: Int) {
        // The three arguments are color resource ids, not color values; getColor(Int) resolves
        // them without a theme.
        tv_search_recommend.setTextColor(resources.getColor(selectColor))
        tv_search_new.setTextColor(resources.getColor(normalColor))
        cb_search_price.setTextColor(resources.getColor(priceColor))
    }


    /**
     * Fills the hot-word grid from Intent extras when SEARCH_TAG is 1 (the default) and both
     * cached lists are present, otherwise asks the presenter with the device id hash and 10; then
     * sets up the fragment, history, Enter key, tag clicks and the initial keyword.
     */
    override fun initData() {

        val type = intent.getIntExtra("SEARCH_TAG", 1)
        if (type == 1) {
            //是否有缓存
            val hotList: ArrayList<SearchWordsInfo.WordsVOS>? = intent.getParcelableArrayListExtra("HOT_LIST")
            val darkList: ArrayList<SearchWordsInfo.WordsVOS>? = intent.getParcelableArrayListExtra("DARK_LIST")
            if (hotList.isNullOrEmpty() || darkList.isNullOrEmpty()) {
                //接口查询
                (presenter as SearchPresenterImpl).loadSearchWords(DeviceUtils2.getUDIDMD5()!!, 10)
            } else {
                //有缓存
                hasResult = false
                if (hotList.isNullOrEmpty()) {
                    //当前没有查询结果
                    ll_search_find.visibility = View.GONE
                } else {
                    //显示结果
                    ll_search_find.visibility = View.VISIBLE
                    //存储热词的值
                    findAdapter?.replaceData(if (hotList.size > MAX_HISTORY) ArrayList(hotList.subList(0, MAX_HISTORY)) else hotList)
                }
            }
            //热词作为输入框提示
            val hotName = intent.getStringExtra("HOT_NAME")
            et_search_name.setTypeface(null, Typeface.NORMAL)
            // The hint doubles as a fallback query: pressing Enter on an empty field searches for
            // it.
            et_search_name.hint = hotName
        } else {
            //接口查询
            (presenter as SearchPresenterImpl).loadSearchWords(DeviceUtils2.getUDIDMD5()!!, 10)
        }
        // Replaces the list object initViews handed to the history adapter; the tags change only
        // once reloadHistory's result arrives.
        historyList = ArrayList()
        //显示历史记录
        setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
        // The fragment is built with rl_check_head and attached right away, so the delayed
        // initial-keyword search below finds it set.
        searchFragment = SearchFragment.newInstance("搜索", rl_check_head)
        showSearchFragment()

        //显示搜索历史记录
        val allHistory: List<SearchHistoryInfo>? = historyStore?.getAllHistory()
        // Read synchronously on the main thread here, unlike reloadHistory.
        if (allHistory != null && allHistory.size > 0) {
            ll_search_history.visibility = View.VISIBLE
        } else {
            ll_search_history.visibility = View.GONE
        }

        //点击软键盘搜索
        et_search_name.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-up half of Enter is acted on and consumed; the key-down half falls
                // through to return false.
                if (event.action == KeyEvent.ACTION_UP) {
                    suppressWatcher = true
                    val keyword = et_search_name.text.toString()
                    this.keyword = keyword.trim()
                    // Whitespace-only input trims to empty and falls back to the hint; e.g. text "
                    // " with hint "shoes" searches "shoes", reports the hot-word event and saves
                    // no history entry.
                    val hint = et_search_name.hint.toString().trim()
                    //1、校验数据
                    if (isBlank(this.keyword) && isBlank(hint)) {
                        //搜索词、热词都为空
                        Toast.makeText(this@SearchActivity, "内容不能为空", Toast.LENGTH_LONG).show()
                        return@setOnKeyListener true
                    } else if (!isBlank(this.keyword)) {
                        //搜索词
                        //2、保存搜索记录
                        val searchHistoryInfo = SearchHistoryInfo(0, this.keyword, 0)
                        historyStore!!.addHistory(searchHistoryInfo)
                    } else {
                        //热词
                        this.keyword = hint
                        //上报热词搜索
                        QidianReporter.reportSimpleEvent(this, "MXXQSearchActivity",
                                "NZ77|29681", this.keyword)
                    }
                    // The literal 搜一搜 is refused with a toast instead of being searched, whether
                    // it came from typing or from the hint.
                    if (this.keyword != "搜一搜") {
                        //6、显示商品
                        //隐藏历史记录
                        if (ThemeManager.instance.isNightMode()) {
                            applyTextColors(R.color.black_de, R.color.black_999999, R.color.black_999999)
                        } else {
                            applyTextColors(R.color.black_22, R.color.black_666666, R.color.black_666666)
                        }
                        setViewVisibility(View.GONE, View.VISIBLE, View.GONE)

                        // Enter searches with "asc" and type 0, whatever the price toggle shows.
                        searchFragment?.search(this.keyword, "asc", 0, false)

                        //8、隐藏键盘
                        hideKeyboard(this, et_search_name)
                        et_search_name.setTypeface(null, Typeface.BOLD)
                        et_search_name.setText(this.keyword)
                        et_search_name.setSelection(this.keyword.length)
                        et_search_name.isCursorVisible = false
                    } else {
                        Toast.makeText(this@SearchActivity, "请输入搜索内容", Toast.LENGTH_LONG).show()
                    }
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        //历史记录变化监听
        historyStore!!.setOnChangeListener(object : SearchHistoryStore.OnChangeListener {
            override fun onChange() {
                //数据库查询在子线程中处理
                reloadHistory()
            }
        })

        //点击历史记录tag进行搜索

        fl_search_records.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout) {
                suppressWatcher = true
                // Reads the entry at the tapped position, so historyList must match the tags on
                // screen; a null name throws at this cast.
                keyword = historyList[position].name as String
                et_search_name.setTypeface(null, Typeface.BOLD)
                et_search_name.setText(keyword)
                et_search_name.setSelection(keyword.length)
                et_search_name.isCursorVisible = false
                setViewVisibility(View.GONE, View.VISIBLE, View.GONE)
                //保存到搜索历史
                val searchHistoryInfo = SearchHistoryInfo(0, keyword, 0)
                historyStore!!.addHistory(searchHistoryInfo)
                if (keyword != null) {
                    //搜索并显示商品
                    searchFragment?.search(keyword, sortOrder, 0, false)
                }
                //隐藏键盘
                hideKeyboard(this@SearchActivity, et_search_name)
                applyTheme2()
            }
        })

        initialKeyword = intent.getStringExtra(EXTRA_KEY_WORD)
        if (initialKeyword?.isNotEmpty() == true) {
            keyword = initialKeyword!!
            // Lowered before the delayed block so its setText does not fetch suggestions; the
            // search itself runs 300 ms later on the main thread.
            autoSearch = false
            setViewVisibility(View.GONE, View.VISIBLE, View.GONE)
            AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
                override fun run() {
                    searchFragment?.search(keyword, "asc", 0, false)
                    hideKeyboard(this@SearchActivity, et_search_name)
                    et_search_name.setTypeface(null, Typeface.NORMAL)
                    et_search_name.setText(keyword)
                    et_search_name.setSelection(keyword.length)
                    // With the hint cleared, a later empty Enter hits the empty-content toast
                    // instead of a hot-word fallback.
                    et_search_name.hint = ""
                    et_search_name.isCursorVisible = true
                }
            }, 300, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * 重新加载历史记录
     */
    private fun reloadHistory() {
        // The query runs on an io thread and the result is applied on the main thread, where the
        // views and historyList are touched.
        Observable.create(object : ObservableOnSubscribe<List<SearchHistoryInfo>?> {
            override fun subscribe(emitter: ObservableEmitter<List<SearchHistoryInfo>?>) {
                emitter.onNext(this@SearchActivity.historyStore!!.getHistory(MAX_HISTORY))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<List<SearchHistoryInfo>?> {
            override fun accept(t: List<SearchHistoryInfo>?) {
                showHistory(t)
            }

            fun showHistory(finalList: List<SearchHistoryInfo>?) {
                historyList.clear()
                // The store's list becomes historyList itself, so later tag clicks index the same
                // object the adapter shows.
                historyList = finalList as ArrayList<SearchHistoryInfo>
                if (historyList.size != 0) {
                    ll_search_history.visibility = View.VISIBLE
                } else {
                    ll_search_history.visibility = View.GONE
                }
                historyAdapter?.setData(historyList)
                historyAdapter?.notifyDataChanged()
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back arrow is visible only while results are shown (see setViewVisibility); with
            // an initial keyword it closes the screen, otherwise it clears the field and returns
            // to history like the delete icon.
            R.id.iv_search_back -> {
                //清空搜索内容，关键字
                if (initialKeyword?.isNotEmpty() == true) {
                    finish()
                } else {
                    searching = false
                    // Clearing the text runs onTextChanged with length 0, which also posts
                    // MSG_HIDE_DEL.
                    et_search_name.setText("")
                    et_search_name.isCursorVisible = true
                    //显示历史记录
                    setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
                    showKeyboard(et_search_name)
                }
            }
            R.id.iv_search_del -> {
                //清空搜索内容，关键字
                searching = false
                et_search_name.setText("")
                et_search_name.isCursorVisible = true
                //显示历史记录
                setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
                showKeyboard(et_search_name)
            }
            R.id.tv_search_recommend -> {
                //切换Tab
                if (ThemeManager.instance.isNightMode()) {
                    applyTextColors(R.color.black_de, R.color.black_999999, R.color.black_999999)
                } else {
                    applyTextColors(R.color.black_22, R.color.black_666666, R.color.black_666666)
                }
                searchType = 0
                // Re-runs the current keyword with "asc" and type 0; neither tab changes sortOrder
                // or the price checkbox.
                searchFragment?.search(keyword, "asc", 0, false)
                hideKeyboard(this, et_search_name)
                QidianReporter.reportMapEvent(this, "12X7|29683",
                        "MXXQSearchActivity", null)
            }
            R.id.tv_search_new -> {
                //切换Tab
                if (ThemeManager.instance.isNightMode()) {
                    applyTextColors(R.color.black_999999, R.color.black_de, R.color.black_999999)
                } else {
                    applyTextColors(R.color.black_666666, R.color.black_22, R.color.black_666666)
                }
                // Unlike the first tab, this one does not hide the keyboard.
                searchType = 1
                //搜索
                searchFragment?.search(keyword, "asc", 1, false)
                QidianReporter.reportMapEvent(this, "12X7|29684",
                        "MXXQSearchActivity", null)
            }
            R.id.tv_search_cancel -> {
                finishWithResult()
            }
            // Clears the store and hides the section directly rather than waiting for the change
            // listener's reload.
            R.id.iv_search_history_del -> {
                //删除历史记录
                historyStore?.clearHistory()
                ll_search_history.visibility = View.GONE
            }
        }
    }

    /**
     * 填入关键字并保存搜索记录
     */
    fun applyKeyword(word: String) {
        // Puts a term into the field, switches to results and saves it, but starts no search
        // itself; unlike the other fill-in paths it does not raise suppressWatcher before setText.
        keyword = word
        et_search_name.setTypeface(null, Typeface.BOLD)
        et_search_name.setText(keyword)
        et_search_name.setSelection(keyword.length)
        et_search_name.isCursorVisible = false
        setViewVisibility(View.GONE, View.VISIBLE, View.GONE)
        val searchHistoryInfo = SearchHistoryInfo(0, keyword, 0)
        historyStore!!.addHistory(searchHistoryInfo)
        hideKeyboard(this, et_search_name)
        applyTheme2()
    }

    /**
     * Adds the fragment to fl_search_list only when it exists, but commits the transaction either
     * way.
     */
    private fun showSearchFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (searchFragment != null) beginTransaction.add(R.id.fl_search_list, searchFragment!!)
        beginTransaction.commit()
    }

    /**
     * 执行事务
     */
    private inline fun performTransaction(fragmentManager: FragmentManager,
                                          block: (FragmentTransaction) -> Unit) {
        // Wraps begin and commit around whatever the block adds, so the commit cannot be
        // forgotten; being inline, the lambda is not allocated.
        val transaction = fragmentManager.beginTransaction()
        block(transaction)
        transaction.commit()
    }

    /**
     * 显示键盘
     *
     * @param edt
     */
    private fun showKeyboard(edt: EditText) {
        // The view must be focusable and focused before showSoftInput, which acts on the focused
        // view; flags 0 asks for a normal show.
        edt.isFocusable = true
        edt.isFocusableInTouchMode = true
        edt.requestFocus()
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE)
        (inputManager as InputMethodManager).showSoftInput(edt, 0)
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     * @param view
     */
    private fun hideKeyboard(activity: Activity?, view: View?) {
        // A null activity or view makes this a no-op; any view in the window works, since only its
        // window token is used.
        if (activity != null && view != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun initFindList() {
        // Hot words flow in wrapping rows from the start edge, centred on the cross axis.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        //设置主轴排列方式
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        //交叉轴居中对齐
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rv_search_find_list.layoutManager = flexboxLayoutManager
        findAdapter = FindAdapter(this)
        // The activity is the word listener, so taps on a hot word arrive in onWordSelected.
        findAdapter?.setListener(this)
        rv_search_find_list.adapter = findAdapter
    }

    /**
     *
     * @param isBgVisible 历史记录区域可见性
     * @param isResultVisible 搜索结果区域可见性
     * @param isConnectVisible 联想词列表可见性
     */
    private fun setViewVisibility(isBgVisible: Int, isResultVisible: Int, isConnectVisible: Int) {
        // The arguments are View visibility constants; e.g. (GONE, VISIBLE, GONE) shows results,
        // reveals the back arrow and hides the cancel text, while any non-VISIBLE result value
        // swaps those two back.
        ll_search_history_bg.visibility = isBgVisible
        //是否显示历史记录
        if (isBgVisible == View.VISIBLE) {
            // The history section is rechecked only when its background is shown, through a
            // synchronous store read.
            val historyList: List<SearchHistoryInfo>? = historyStore?.getAllHistory()
            if (historyList != null && historyList.size > 0) {
                ll_search_history.visibility = View.VISIBLE
            } else {
                ll_search_history.visibility = View.GONE
            }
        }

        //是否显示筛选条件
        ll_search_result.visibility = isResultVisible
        if (isResultVisible == View.VISIBLE) {
            iv_search_back.visibility = View.VISIBLE
            tv_search_cancel.visibility = View.GONE
        } else {
            iv_search_back.visibility = View.GONE
            tv_search_cancel.visibility = View.VISIBLE
        }

        //是否显示搜索联想词
        recycler_connect_word.visibility = isConnectVisible

    }

    /**
     * True only for null or zero length, so "  " counts as non-blank; callers trim first where
     * spaces matter.
     */
    fun isBlank(strTmp: String?): Boolean {
        return strTmp == null || strTmp.length <= 0
    }

    override fun onWordSelected(position: Int, vos: SearchWordsInfo.WordsVOS) {
        // A null searchWord becomes the text "null" through toString.
        keyword = vos?.searchWord.toString()
        LogUtils.i("==item==", "==下标==" + position + "当前选中的值：" + keyword)
        // A word with a url opens WebActivity instead of searching and saves nothing to history;
        // the keyboard is hidden and the tap reported in both cases.
        if (!isBlank(vos?.url)) {
            //跳转活动页面
            WebActivity.start(this, vos?.url, keyword)
        } else {
            suppressWatcher = true
            et_search_name.setTypeface(null, Typeface.BOLD)
            et_search_name.setText(keyword)
            et_search_name.isCursorVisible = false
            et_search_name.setSelection(keyword.length)

            setViewVisibility(View.GONE, View.VISIBLE, View.GONE)

            keyword?.let { sk ->
                //7、保存搜索记录
                val searchHistoryInfo = SearchHistoryInfo(0, sk, 0)
                historyStore?.addHistory(searchHistoryInfo)
                //显示单个商品搜索结果
                applyTheme2()
                // Searches with the current sortOrder and type 0.
                searchFragment?.search(keyword, sortOrder, 0, false)
            }
        }
        //隐藏键盘
        hideKeyboard(this, et_search_name)
        // The reported pos is the adapter position of the tapped word.
        val reportMap: MutableMap<String, Any> = HashMap()
        reportMap["pos"] = position
        QidianReporter.reportMapEvent(this, "NZ77|29682",
                "MXXQSearchActivity", reportMap)
    }

    override fun showSearchWords(response: BaseResponse<SearchWordsInfo>) {
        // Set before the code check, so finishWithResult returns a result even when code is not
        // 10, in which case wordsList may still be null.
        hasResult = true
        LogUtils.i("==result==", "=====$response")
        val code = response?.code
        val body = response?.data
        // Only code 10 with a body fills the grid; any other code hides it.
        if (code != null && code == 10) {
            if (body != null) {
                //存储返回结果
                wordsList = body.darkWordsList
                // wordsList keeps darkWordsList for finishWithResult, while the grid shows
                // hotWordsList, held in this local named darkList and capped at 15.
                val darkList = body.hotWordsList
                if (darkList.isEmpty()) {
                    //当前没有查询结果
                    ll_search_find.visibility = View.GONE
                } else {
                    //显示结果
                    ll_search_find.visibility = View.VISIBLE
                    //存储热词的值
                    findAdapter?.replaceData(if (darkList.size > MAX_HISTORY) ArrayList(darkList.subList(0, MAX_HISTORY)) else darkList)
                }
            }

        } else {
            ll_search_find.visibility = View.GONE
        }
    }

    override fun showLikeResult(response: BaseResponse<SkuLikeResponse>) {
    }

    override fun showRelatedWords(data: List<String>?) {
        // Suggestions replace the other panels only when the list is non-empty and the user is
        // still typing; otherwise history is shown.
        if (data.isNullOrEmpty().not() && searching) {
            setViewVisibility(View.GONE, View.GONE, View.VISIBLE)
            connectWordsAdapter.replaceWords(data as List<String>)
        } else {
            setViewVisibility(View.VISIBLE, View.GONE, View.GONE)
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A touch-down outside the focused EditText hides the keyboard. The search field's
        // cursor is then shown again.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            //判断当前是否有焦点
            val view = currentFocus
            // Compares the touch point with the field's window location using strict bounds, so a
            // touch exactly on the edge counts as outside.
            if (view is EditText) {
                val arr = intArrayOf(0, 0)
                view.getLocationInWindow(arr)
                hideKeyboardIfOutside(ev.x > arr[0]
                        && ev.x < arr[0] + view.width
                        && ev.y > arr[1]
                        && ev.y < arr[1] + view.height)
            }
            et_search_name.isCursorVisible = true
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboardIfOutside(isContainer: Boolean) {
        // Hides through ll_search's window token, which belongs to the same window as the field.
        if (!isContainer) hideKeyboard(this, ll_search)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key-down goes through finishWithResult and is consumed; every other key returns
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                finishWithResult()
                return true
            }
        }
        return false
    }

    private fun finishWithResult() {
        // hasResult is true only after showSearchWords ran and the cached path sets it false, so a
        // screen fed by cached lists returns no result; otherwise result code 200 carries
        // wordsList under "DARK_LIST".
        if (hasResult) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("DARK_LIST", wordsList)
            setResult(200, intent)
        }
        finish()
    }

    override fun onDestroy() {
        // Releases the store before super.onDestroy.
        historyStore?.release()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Returns true regardless of what ThemeManager reports.
     */
    override fun isNightMode(): Boolean {
        return true
    }
}
