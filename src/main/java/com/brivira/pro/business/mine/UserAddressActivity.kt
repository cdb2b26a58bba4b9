/*
 * Address management screen. It shows either the user's address list or an empty placeholder.
 * createPresenter builds and attaches an AddressPresenter and keeps it in addressPresenter.
 * onResume shows a loading state and calls loadAds on that presenter. Results come back through
 * the AddressAdsView callbacks, and showAddressList hides the loading state and switches between
 * the list and the placeholder. The add row opens AddOrEditAddressActivity with ACTION_TAG 0.
 * Tapping an address opens it with ACTION_TAG 1, the address and its area list. The three ad
 * callbacks do nothing.
 */
package com.brivira.pro.business.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.guide.adapter.GuideAddressAdapter
import com.brivira.pro.business.guide.adapter.OnAddressClickListener
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.AddressAdsContract
import com.brivira.pro.business.main.presenter.AddressPresenter

/**
 * 地址管理
 */
class UserAddressActivity : BaseActivity(), View.OnClickListener, OnAddressClickListener,
    AddressAdsContract.AddressAdsView {
    /**
     * Created in initViews with no data. showAddressList fills it through replaceAll.
     */
    private var addressAdapter: GuideAddressAdapter? = null
    /**
     * createAddressPresenter creates the presenter, attaches this view and keeps it in
     * addressPresenter.
     * onResume dereferences addressPresenter, so it must be set here.
     */
    override fun createPresenter(): BaseContract.BasePresenter2<*>? {
       return createAddressPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_address
    }

    /**
     * Set in createAddressPresenter, which runs from createPresenter.
     */
    var addressPresenter: AddressPresenter? = null

    override fun initViews() {
        findViewById<RelativeLayout>(R.id.rl_to_user_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.common_head_back).setOnClickListener(this)
        // Sets the status bar colour through this activity's window, so only this screen gets the
        // white bar.
        this@UserAddressActivity.window.statusBarColor = resources.getColor(R.color.white)

        findViewById<ImageView>(R.id.common_head_back).visibility = View.VISIBLE

        addressAdapter = GuideAddressAdapter(this, null)
        findViewById<ListView>(R.id.lv_user_address).adapter = addressAdapter
        // Row taps from the adapter arrive in onAddressClick.
        addressAdapter!!.setListener(this)


    }

    override fun initData() {
        findViewById<TextView>(R.id.common_head_title).setText(R.string.address)
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        // This runs on every resume, including a return from AddOrEditAddressActivity. showLoading
        // is paired with the hideLoading call in showAddressList.
        addressPresenter!!.loadAds()
    }

    override fun showAdsBanner(response: AdsHtmlResponse) {
    }

    override fun showAdsSection(response: AdsHtmlResponse) {
    }

    override fun showAdsBannerAt(response: AdsHtmlResponse, position: Int) {
    }
    protected fun createAddressPresenter(): AddressPresenter {
        addressPresenter = AddressPresenter()
        addressPresenter!!.attachView(this)
        return addressPresenter as AddressPresenter
    }




    override fun onClick(view: View) {
        when (view.id) {
            R.id.common_head_back -> {
                finish()
            }
            R.id.rl_to_user_add -> {
                var intent = Intent(this,AddOrEditAddressActivity::class.java)
                // ACTION_TAG is 0 here and 1 in onAddressClick, which is how the next screen can
                // tell which action started it.
                intent.putExtra("ACTION_TAG", 0)
                startActivity(intent) }
        }
    }

    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>>) {
        hideLoading()
       var list = response.data
        // A null list and a list of size 0 both show ll_null_address and hide the list. For
        // example, a response with 2 addresses replaces the adapter's rows and shows the ListView
        // instead.
        if (list!= null&&list!!.size>0){

            addressAdapter!!.replaceAll(list)
            findViewById<LinearLayout>(R.id.ll_null_address).visibility = View.GONE
            findViewById<ListView>(R.id.lv_user_address).visibility = View.VISIBLE

        }else{
            // In this branch the adapter keeps whatever rows it already had, and only the ListView
            // is hidden.
            findViewById<LinearLayout>(R.id.ll_null_address).visibility = View.VISIBLE
            findViewById<ListView>(R.id.lv_user_address).visibility = View.GONE
        }
    }

    override fun onAddressClick(position: Int, addressInfo: UserAddressInfo) {
        var intent = Intent(this,AddOrEditAddressActivity::class.java)
        intent.putExtra("ACTION_TAG", 1)
        // areaList is passed as its own integer-list extra, alongside the whole UserAddressInfo.
        intent.putIntegerArrayListExtra("AREALIST", addressInfo.areaList)
        intent.putExtra("USER_ADDRESS_INFO", addressInfo)
        startActivity(intent)

    }
}
