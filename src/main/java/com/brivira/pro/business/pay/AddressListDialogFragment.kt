/*
 * Bottom-anchored dialog that lists the user's delivery addresses and hands the chosen one back to
 * its target fragment. createPresenter builds and attaches the presenter. initData then reads the
 * preselected address id, schedules a loading indicator, and calls addressPresenter.loadAds. When
 * a list arrives, showAddressList cancels the loading timers and fills the list. A row tap, back
 * or close sends an address to the target fragment's onActivityResult and dismisses the dialog.
 * Adding or editing opens a child dialog targeted back at this fragment, and a result code of 300
 * reloads the list.
 */
package com.brivira.pro.business.pay

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.guide.adapter.GuideAddressAdapter
import com.brivira.pro.business.guide.adapter.OnAddressClickListener
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.AddressAdsContract
import com.brivira.pro.business.main.presenter.AddressPresenter

/**
 * <pre>
 *     desc   : 收货地址
 * </pre>
 */
class AddressListDialogFragment : BaseDialogFragment<BaseContract.BasePresenter2<*>>(), View.OnClickListener,
    OnAddressClickListener, AddressAdsContract.AddressAdsView {
    /**
     * Assigned in createAddressPresenter, where the view is also attached so callbacks such as
     * showAddressList reach this fragment.
     */
    var addressPresenter: AddressPresenter? = null
    private var adapter: GuideAddressAdapter? = null

    /**
     * Entry of the latest list whose id equals checkedAddressId. It is null when nothing matches,
     * and that null is still delivered on back or close.
     */
    private var selectedAddress: UserAddressInfo? = null

    /**
     * Main-looper handler for loading state: message 1 shows the indicator and message 2 hides it.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    showLoading()
                }
                2 -> {
                    hideLoading()
                }
            }
        }
    }

    /**
     * -1 means nothing is preselected, and it stays -1 when the arguments lack CHECK_ADDRESS_ID.
     */
    private var checkedAddressId: Long = -1


    /**
     * Also keeps addressPresenter, which initData and onActivityResult dereference without a null check.
     */
    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createAddressPresenter()
    }

    /**
     * Each call replaces addressPresenter with a new attached presenter. The !! cannot fail
     * because the field was assigned on the line before.
     */
    protected fun createAddressPresenter(): AddressPresenter {
        addressPresenter = AddressPresenter()
        addressPresenter!!.attachView(this)
        return addressPresenter!!
    }


    override fun initView(view: View) {
        // Starts with no data, which replaceAll supplies later. initData dereferences adapter with
        // !!, so it depends on this having run first.
        adapter = GuideAddressAdapter(context,null)

        val lvAddress = requireView().findViewById<ListView>(R.id.lv_address)
        lvAddress.adapter = adapter
        requireView().findViewById<RelativeLayout>(R.id.rl_to_ae_ads).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_address_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_address_dialog_close)
            .setOnClickListener(this)
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            checkedAddressId = bundle.getLong("CHECK_ADDRESS_ID", -1)
            adapter!!.setAddressId(checkedAddressId)
        }

        // The indicator appears after 100 ms and is force-hidden after 4000 ms if no list arrives.
        // showAddressList removes both pending messages.
        handler.sendEmptyMessageDelayed(1,100)
        handler.sendEmptyMessageDelayed(2,4 * 1000.toLong())
        addressPresenter!!.loadAds()
    }

    override fun getLayoutId(): Int {
        return R.layout.commodity_address_layout
    }

    override fun onStart() {
        // Sized before super.onStart: full width, 78% of screen height, gravity bottom. For
        // example, a 2000 px screen gives 1560 px.
        val dialogWindow = dialog!!.window
        val lp = dialogWindow!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = (ScreenUtils.getScreenHeight() * 0.78).toInt()
        lp.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = lp

        //points to control that dialog cancelable or not
        dialog!!.setCanceledOnTouchOutside(true)

        //Dialog背景透明
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }


    /**
     * The ad callbacks required by AddressAdsView do nothing here.
     */
    override fun showAdsBanner(response: AdsHtmlResponse) {


    }


    override fun showAdsBannerAt(response: AdsHtmlResponse, position: Int) {

    }

    override fun showAdsSection(response: AdsHtmlResponse) {

    }

    /**
     * Null or empty data shows the empty placeholder. Otherwise the list is shown and
     * selectedAddress becomes the first entry matching checkedAddressId.
     */
    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>>) {
        handler.removeMessages(1)
        handler.removeMessages(2)
        hideLoading()
        val addressInfoArrayList = response.data
        selectedAddress = null
        if (addressInfoArrayList != null && addressInfoArrayList.size > 0) {
            requireView().findViewById<ListView>(R.id.lv_address).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_null_address).visibility = View.GONE
            for (selection in addressInfoArrayList) {
                if (selection.addressId == checkedAddressId) {
                    selectedAddress = selection
                    break
                }
            }
            adapter!!.replaceAll(addressInfoArrayList)
            adapter!!.setListener(this)
            // Reinstalled on every response, so position always indexes the newest list.
            requireView().findViewById<ListView>(R.id.lv_address).onItemClickListener = object :
                AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    adapter!!.toggleSelection(position)
                    val address = addressInfoArrayList!![position]

                    deliverResult(address)
                }

            }
        } else {
            requireView().findViewById<ListView>(R.id.lv_address).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_null_address).visibility = View.VISIBLE
        }


    }

    /**
     * Without a target fragment nothing is sent and the dialog stays open. The result is delivered
     * by a direct call using 121 as both request and result code.
     */
    private fun deliverResult(address: UserAddressInfo?) {
        if (targetFragment != null) {
            val intent = Intent()
            intent.putExtra("CHECK_ADDRESS_INFO", address)
            targetFragment!!.onActivityResult(121, 121, intent)
            dismissSameType(this)
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.rl_to_ae_ads -> {
                showAddOrEditDialog(true, null)
            }
            // Back and close both return the preselected match, possibly null, instead of only
            // dismissing.
            R.id.iv_address_dialog_close,
            R.id.iv_address_back -> {
                deliverResult(selectedAddress)
            }
        }
    }

    /**
     * A row's edit action opens the edit dialog for that address.
     */
    override fun onAddressClick(position: Int, address: UserAddressInfo) {
        showAddOrEditDialog(false, address)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("==onDestroy==","onDestroy");
        handler.removeMessages(1)
        handler.removeMessages(2)
        // Clears every pending message and callback, so no delayed show or hide fires after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 300 reloads. This showLoading has no 4 s fallback hide, so the
        // indicator stays until showAddressList or onDestroy hides it.
        if (resultCode == 300) {
            showLoading()
            addressPresenter!!.loadAds()
        }
    }

    /**
     * ACTION_TAG is true for add, the USER_ADDRESS_INFO parcel is sent only for edit, and
     * ACTION_TO is always -1. Request code 300 routes the child's result to onActivityResult, and
     * fragmentManager!! throws if this fragment is detached.
     */
    private fun showAddOrEditDialog(isNew: Boolean, address: UserAddressInfo?) {
        val addAddressDialog = AddOrEditAddressDialogFragment()
        val bundle = Bundle()
        bundle.putBoolean("ACTION_TAG", isNew)
        if (!isNew) {
            bundle.putParcelable("USER_ADDRESS_INFO", address)
        }

        bundle.putInt("ACTION_TO", -1)
        addAddressDialog.arguments = bundle
        addAddressDialog.setTargetFragment(this, 300)
        addAddressDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        addAddressDialog.show(fragmentManager!!, "myDialog3")
    }
}
