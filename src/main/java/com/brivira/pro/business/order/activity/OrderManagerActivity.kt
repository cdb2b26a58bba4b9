/*
 * Shows orders in tabs: a tab row built from a string array, with an order list fragment beneath
 * it that is rebuilt for each selected tab. The tab row, the current fragment and the selected
 * index live in the companion object. That lets start() store the index before the activity
 * exists, and lets showTab() work from any FragmentActivity once initView() has registered the tab
 * row. onDestroy() clears this shared state.
 */
package com.brivira.pro.business.order.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.bean.TabEntityBean
import com.brivira.pro.business.order.list.OrderAllListFragment

/**
 * 类名：OrderManagerActivity.
 */
class OrderManagerActivity : BaseEmptyActivity() {

    private lateinit var mTitles: Array<String>
    private val tabEntities = ArrayList<CustomTabEntity>()

    override fun initView() {
        var window = window
        window.statusBarColor = resources.getColor(R.color.white)
        val ivBack = findViewById<ImageView>(R.id.common_head_back)
        ivBack.visibility = View.VISIBLE
        tabLayout = findViewById<View>(R.id.order_tab_layout) as CommonTabLayout
        mTitles = resources.getStringArray(R.array.orderTitles)
        // One tab entry per title, in array order, so a title's array index is the position later
        // handed to showTab().
        mTitles.indices.mapTo(tabEntities) { TabEntityBean(mTitles[it], 0, 0) }
        tabLayout!!.setTabData(tabEntities)
        tabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                getTabLayout()!!.setTextBold(1)
                showTab(this@OrderManagerActivity, position)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        ivBack.setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_manager


    override fun initData() {
        var tvTitle = findViewById<TextView>(R.id.common_head_title)
        tvTitle.setText(R.string.order_me)
        // selectedTab is whatever start() last stored, or 0 if start() was never called; it sets
        // the highlighted tab and, through showTab(), the list that is loaded.
        tabLayout!!.currentTab = selectedTab
        tabLayout!!.setTextBold(1)
        showTab(this, selectedTab)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Compares identity with this activity's own view, so destroying an older instance doesn't
        // wipe references a newer instance has already installed.
        if (getTabLayout() === findViewById<View>(R.id.order_tab_layout)) {
            setTabLayout(null)
            setListFragment(null)
        }
        super.onDestroy()
    }

    companion object {
        private var allListFragment: OrderAllListFragment? = null
        private var tabLayout: CommonTabLayout? = null

        fun setTabLayout(tabLayout: CommonTabLayout?) {
            this.tabLayout = tabLayout
        }

        fun setListFragment(allListFragment: OrderAllListFragment?) {
            this.allListFragment = allListFragment
        }

        private var selectedTab: Int = 0

        fun setSelectedTab(selectTab: Int) {
            this.selectedTab = selectTab
        }

        fun getTabLayout(): CommonTabLayout? {
            return tabLayout
        }

        fun getSelectedTab(): Int {
            return selectedTab
        }

        fun getListFragment(): OrderAllListFragment? {
            return allListFragment
        }

        /**
         * The index travels through shared state rather than the intent, and initData() reads it
         * back.
         */
        fun start(from: Context, selectedTab: Int) {
            setSelectedTab(selectedTab)
            val starter = Intent(from, OrderManagerActivity::class.java)
            from.startActivity(starter)
        }

        /**
         * 显示哪个 tab 页
         */
        fun showTab(act: FragmentActivity, position: Int) {
            val ft = act.supportFragmentManager.beginTransaction()
            var status:String? = null
            // Positions map to status values out of order: 1 gives "1", 2 gives "3", 3 gives "2";
            // 0 and any other position leave status null.
            when (position) {
                1 -> status = "1"
                2 -> status = "3"
                3 -> status = "2"
            }
            // A new fragment is created on every call and replaces whatever the list container
            // held; its reference is kept for getListFragment().
            setListFragment(OrderAllListFragment.newInstance(status)) //订单列表
            ft.replace(R.id.order_fl_list, getListFragment()!!)
            setSelectedTab(position)
            getTabLayout()!!.currentTab = getSelectedTab()
            ft.commit()
        }
    }
}
