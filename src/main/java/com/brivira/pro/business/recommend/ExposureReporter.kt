package com.brivira.pro.business.recommend

import android.content.Context
import android.util.ArrayMap
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.jd.jr.autodata.api.QidianAnalysis
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.jd.jr.autodata.storage.reportbean.PVReportInfo
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ExposureInterfaceParam
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.utils.LoginUtils
import org.json.JSONObject

/**
 * @Description: 投放曝光
 * @Event: mxxq_home_feed_exp
 */
class ExposureReporter(
    val context: Context,
    private val layoutManager: StaggeredGridLayoutManager,
    val adapter: RecommendGoodsAdapter
) {

    private var firstVisiblePositions: IntArray = intArrayOf()
    private var lastVisiblePositions: IntArray = intArrayOf()
    private var skuIds: MutableList<String> = ArrayList()
    private val pageStats: ArrayMap<String, String> by lazy {
        ArrayMap()
    }
    private var exposureParam: ExposureInterfaceParam? = null
    /**
     * Position, sku id and broker info per visible item; a null broker info is stored as an empty
     * string.
     */
    private var exposureTriples: MutableList<Triple<Int, String, String>> = ArrayList()

    /** 开始获取曝光,埋点 */
    fun reportExposure(page: Int) {
        // Nothing is reported while the adapter has no data.
        if (adapter.data.isNullOrEmpty()) return
        // One slot per span, sized for two spans.
        firstVisiblePositions =
            layoutManager.findFirstVisibleItemPositions(IntArray(2))
        lastVisiblePositions =
            layoutManager.findLastVisibleItemPositions(IntArray(2))
        skuIds.clear()
        exposureTriples.clear()
        if (firstVisiblePositions.isNotEmpty() && lastVisiblePositions.isNotEmpty()) {
            // Spanning the smallest first to the largest last covers every column. Positions count
            // the header above the goods (a channel page has one), so less the header count they
            // are data indexes. For example, under one header, columns starting at 4 and 5 and
            // ending at 9 and 10 give indexes 3..9.
            val firstItem = firstVisiblePositions.min() - adapter.headerLayoutCount
            val lastItem = lastVisiblePositions.max() - adapter.headerLayoutCount
            if (firstItem <= lastItem) {
                for (pos in firstItem..lastItem) {
                    // An index is below 0 for the header or an empty column (NO_POSITION) and past
                    // the data for the load-more footer, so both bounds are checked.
                    if (pos < adapter.data.size && pos >= 0) {
                        adapter.data[pos]?.let {
                            skuIds.add(it.skuId)
                            exposureTriples.add(
                                Triple(
                                    pos,
                                    it.skuId,
                                    it.brokerInfo ?: ""
                                )
                            )
                        }
                    }
                }
            }
        }
        exposureParam = ExposureInterfaceParam()
        val loginHelper = LoginUtils.getLoginHelper()
        exposureParam?.pin = loginHelper.pin
        exposureParam?.eventId = "mxxq_home_feed_exp"
        exposureParam?.page_id = ""
        exposureParam?.page_name = ""
        // One JDMA exposure per visible item. The same param object is reused, with its sku and
        // json replaced on each pass.
        exposureTriples.forEach {
            exposureParam?.sku = it.second
            exposureParam?.let { exposureParam ->
                val json = JSONObject()
                // Seconds, not milliseconds.
                json.put("expo_time", System.currentTimeMillis() / 1000)
                json.put("index", it.first)
                json.put("broker_info", it.third)
                json.put("page", page)
                exposureParam.jsonParam = json.toString()
            }
            JDMA.sendExposureData(
                context, exposureParam
            )
        }
        QidianAnalysis.getInstance(context)
            .reportEventDataWithConverter(object :
                QidianAnalysis.QiDianDataConverter {
                override fun converPVData(): PVReportInfo? {
                    return null
                }

                override fun converEventData(): EventReportInfo? {
                    val eventReportInfo = EventReportInfo(
                        context, 6
                    )
                    eventReportInfo.business_id = "M7001|25217"
                    eventReportInfo.pageName = "RecommendFragment"
                    // One Qidian event sums up the whole batch: the sku list, the "first,last"
                    // index range (the header, while it shows, as -1) and the pin.
                    pageStats.clear()
                    pageStats["skuid"] = skuIds.toString()
                    val headers = adapter.headerLayoutCount
                    pageStats["pos"] = (firstVisiblePositions.min() - headers).toString() + "," +
                        (lastVisiblePositions.max() - headers)
                    val loginHelper =
                        LoginUtils.getLoginHelper()
                    pageStats["staid"] = loginHelper.pin
                    eventReportInfo.param_json = GsonUtils.toJson(pageStats)
                    return eventReportInfo
                }
            })
    }
}
