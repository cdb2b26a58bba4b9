/*
 * A card that shows one benefit group as a four-column grid of selectable items, with a savings
 * subtitle and, in mode 2, an edit/confirm button. bindGroup sets up the background, title,
 * adapter and both click listeners. Item taps flip currentChoose on the adapter's own items. The
 * three selection helpers rescan the adapter data on every call and count an item when
 * currentChoose is 1 or chooseType is 2. Confirming hands the group code, chosen ids, joined names
 * and order id to the callback. bindGroup must run before any helper, because the helpers
 * dereference packageAdapter with !!.
 */
package com.brivira.pro.business.mine.view

import android.content.Context
import com.chad.library.adapter.base.listener.OnItemClickListener
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.adapter.BenefitPackageAdapter
import com.brivira.pro.business.mine.callback.MineCallback
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import com.brivira.pro.utils.ThemeUtils

import kotlinx.android.synthetic.main.layout_benefit_package_view.*

import java.math.BigDecimal

class BenefitPackageCard : FrameLayout {
    private var packageAdapter: BenefitPackageAdapter? = null
    /**
     * Scratch sum for getSelectedDiscount. It is reset to null at the start of every call.
     */
    private var totalDiscount: BigDecimal? = null
    /**
     * Only consulted in mode 2. It starts false, so item taps are ignored until the button is
     * pressed, and nothing here sets it back to false.
     */
    private var editing = false
    /**
     * This one list is cleared and refilled by every getSelectedSkuList call, so a list returned
     * earlier changes on the next call.
     */
    private val selectedSkuIds = arrayListOf<Long>()

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_benefit_package_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_benefit_package_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        View.inflate(context, R.layout.layout_benefit_package_view, this)
    }

    fun bindGroup(
        index: Int,
        mode: Int,
        orderId: Long,
        groupInfo: BenefitOrderDetailResponse.GroupVO,
        callback: MineCallback?
    ) {
        // The first card in a sequence gets its own themed background, and every later card shares
        // another one.
        if (index == 0) {
            ll_root_view.background =
                ThemeUtils.getThemeDrawable(R.attr.attr_bg_benefit_first_card, context.theme)
        } else {
            ll_root_view.background =
                ThemeUtils.getThemeDrawable(R.attr.attr_bg_benefit_order_card, context.theme)
        }
        tv_title.text = "${groupInfo.groupName}  任选${groupInfo.mustChooseNum}项"

        packageAdapter =
            BenefitPackageAdapter(mode)
        recycler.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        recycler.addItemDecoration(ItemSpacingDecoration())  // item间有点距离
        recycler.adapter = packageAdapter
        packageAdapter?.setList(groupInfo.rightInterestVOList)

        // An empty string means no item is counted, so the subtitle is left blank.
        if (getSelectedDiscount() == "") {
            tv_subtitle.text = ""
        } else {
            tv_subtitle.text = "会员期间可为你节省${getSelectedDiscount()}"
        }

        // Only mode 2 shows the edit button. In other modes the grid is selectable straight away
        // through the item listener.
        tv_update_btn.visibility = if (mode == 2) View.VISIBLE else View.GONE
        tv_update_btn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // The first tap only switches the adapter into edit mode and relabels the button.
                // Later taps validate the selection and submit it.
                if (!editing) {
                    editing = true
                    packageAdapter?.setEditMode(editing)
                    tv_update_btn.text = "确定修改套餐内容"
                } else {
                    val selectedSkuList = getSelectedSkuList()
                    // The count must match exactly, and items with chooseType 2 count toward it.
                    // For example, with mustChooseNum 3 and only 2 counted, a toast appears and
                    // nothing is sent.
                    if (selectedSkuList.size != groupInfo.mustChooseNum) {
                        ToastUtils.make().setMode("dark")
                            .setGravity(Gravity.CENTER, 0, 0)
                            .show("请选择${groupInfo.mustChooseNum}项权益！")
                        return
                    }
                    // A null groupCode is passed as an empty string.
                    callback?.onResult(groupInfo.groupCode ?: "", selectedSkuList, getSelectedSkuName(), orderId)
                }
            }
        })
        packageAdapter?.setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // In mode 2, taps do nothing until edit mode is on. In any other mode they are
                // handled at once.
                if (mode == 2) {
                    if (!editing) {
                        return
                    }
                }
                val vo = packageAdapter!!.data[position]
                // Items with chooseType 2 cannot be toggled, and the helpers always treat them as
                // selected.
                if (vo.chooseType == 2) {
                    return
                }
                // 选择的数量已经达到上限
                if (getSelectedSkuList().size >= groupInfo.mustChooseNum && vo.currentChoose != 1) {
                    ToastUtils.make().setMode("dark")
                        .setGravity(Gravity.CENTER, 0, 0)
                        .show("请选择${groupInfo.mustChooseNum}项权益！")
                    return
                }
                // Flips the item's own flag in place and redraws only that cell. The subtitle
                // below is then recomputed from the whole list.
                vo.currentChoose = if (vo.currentChoose == 1) 0 else 1
                packageAdapter?.notifyItemChanged(position)

                if (getSelectedDiscount() == "") {
                    tv_subtitle.text = ""
                } else {
                    tv_subtitle.text = "会员期间可为你节省${getSelectedDiscount()}"
                }
            }
        })
    }

    /**
     * Adds up discountMoney over the counted items and returns it as a plain string with two
     * decimals. For example, 5.5 and 3 give "8.50". Returns "" when no item counts.
     */
    private fun getSelectedDiscount(): String? {
        totalDiscount = null
        // 遍历套餐，获取节省的钱
        for(vo in packageAdapter!!.data) {
            if (vo.currentChoose == 1 || vo.chooseType == 2) {
                totalDiscount = if (totalDiscount == null) {
                    vo.discountMoney
                } else {
                    totalDiscount?.add(vo.discountMoney)
                }
            }
        }
        if (totalDiscount == null) {
            return ""
        }
        return totalDiscount?.setScale(2)?.toPlainString()
    }

    fun getSelectedSkuList(): ArrayList<Long> {
        selectedSkuIds.clear()
        for(vo in packageAdapter!!.data) {
            if (vo.currentChoose == 1 || vo.chooseType == 2) {
                selectedSkuIds.add(vo.rightSkuId)
            }
        }
        return selectedSkuIds
    }

    /**
     * Joins the names of the counted items with "、", in adapter order. For example, items A and B
     * give "A、B", and a single item gets no separator.
     */
    fun getSelectedSkuName(): String {
        var skuNames = ""
        for(vo in packageAdapter!!.data) {
            if (vo.currentChoose == 1 || vo.chooseType == 2) {
                if (skuNames != "") {
                    skuNames += "、"
                }
                skuNames += vo.name!!
            }
        }

        return skuNames
    }

    /**
     * Gives every grid cell a 10dp gap on the right and a 12dp gap below, converted to pixels.
     */
    class ItemSpacingDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.right = SizeUtils.dp2px(10f)
            outRect.bottom= SizeUtils.dp2px(12f)
        }
    }
}
