/*
 * Lists the installment plans of a payment channel in a RecyclerView and tracks at most one
 * highlighted row in selectedPosition, where -1 means none. A row tap only forwards its position
 * and plan to the PlanSelectListener. The highlight changes when the caller then calls
 * toggleSelection, which redraws every row. appendData adds plans to the end of dataList.
 */
package com.brivira.pro.business.pay.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.view.commonUI.JdFontUtil

class PlanAdapter(private val context: Context) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {



    /**
     * Index into dataList of the highlighted row, or -1. Only toggleSelection changes it.
     */
    private var selectedPosition = -1
    var dataList: ArrayList<PayChannelsInfo.PayChannelListBean.PlanListBean>? = arrayListOf()
    private var listener: PlanSelectListener?=null


    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val priceView: TextView = itemView.findViewById(R.id.tv_order_free)
         val tagView: TextView = itemView.findViewById(R.id.tv_exclusive)

    }

    fun setPlanSelectListener(listener: PlanSelectListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_rv, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int ) {

        val data=dataList!![position]


        val plan = data.plan//分几期
        // For firstPay "100.00" and plan 12, this reads ¥100.00 * 12期.
        holder.priceView.text="¥"+data.firstPay+" * " + plan + "期"

        val appContext = MXXQApplication.getAppContext()
        JdFontUtil.setJdFont(appContext, holder.priceView)
        //点击该分期变色
        if (selectedPosition == position&&selectedPosition!=-1) {
            holder.priceView.setBackgroundResource(R.drawable.gv_pay_bill_free)
            holder.priceView.setTextColor(Color.parseColor("#ff222222"))
        }else{
            holder.priceView.setBackgroundResource(R.drawable.gv_pay_bill_free_no)
            holder.priceView.setTextColor(Color.parseColor("#ff666666"))
        }
        //点击每一行item的响应事件
        holder.itemView.setOnClickListener {
            Log.e("这里是点击每一行item的响应事件",""+position+position)
            // Captures position and data at bind time. Because toggleSelection and appendData call
            // notifyDataSetChanged, every row is rebound and its captured position stays current.
            listener?.onPlanSelected(position,data)
        }
        //标签
        val flag = data.exclusivePlan//限时专享标签
        val couponFlag = data.rightInterestPlan//特权标签
        // exclusivePlan wins, so a plan with both flags set to 1 shows only 限时专享.
        if (flag==1) {
            holder.tagView.text = "限时专享"
            holder.tagView.visibility = View.VISIBLE
        }
        else if (couponFlag==1) {
            holder.tagView.text = "专属分期特权"
            holder.tagView.visibility = View.VISIBLE
        }
        else {
            holder.tagView.visibility = View.GONE
        }

    }

    //记录选了哪一行，并点点击该item进行切换
    fun toggleSelection(position: Int): Int {
        // Tapping the selected row again clears it: selecting 2 and then 2 again returns -1, while
        // selecting 3 after 2 returns 3.
        selectedPosition = if (selectedPosition == position) -1 else position
        notifyDataSetChanged()
        return selectedPosition
    }

    //追加数据
    fun appendData(planList: List<PayChannelsInfo.PayChannelListBean.PlanListBean>?) {
        // Does nothing when either list is null. selectedPosition is left as is, and it stays on
        // the same plan because new rows only go after it.
        if (planList != null) {
            if (dataList != null) {
                dataList!!.addAll(planList)
                notifyDataSetChanged()
            }
        }
    }
    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

}
