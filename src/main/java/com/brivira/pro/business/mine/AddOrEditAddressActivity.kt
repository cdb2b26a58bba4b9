/*
 * Lets the user create a delivery address or edit an existing one, then sends the form to the
 * server through AddressPresenter. In edit mode the form is pre-filled from intent extras; on save
 * the inputs are checked and packed into a parameter map. The region is chosen in a bottom popup
 * with a four-tab AddressSelector. Each pick asks the presenter for the next level, and the answer
 * comes back in showAdsBannerAt with its level number. Item clicks and those results share
 * areaIds, areaNames, pickedAreaList and areaList, and the popup's first tab uses popupCities,
 * filled by the level-0 load started in initData. The save outcome arrives in showAdsBanner or
 * showAdsSection, which close the screen when the code is 10.
 */
package com.brivira.pro.business.mine

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.AddressAdsContract
import com.brivira.pro.business.main.presenter.AddressPresenter
import com.brivira.pro.business.pay.adapter.TagFlowAdapter
import com.brivira.pro.utils.PhoneUtils2
import com.brivira.pro.utils.ToastHelper
import com.brivira.pro.view.flowlayout.FlowAdapter
import com.brivira.pro.view.flowlayout.FlowLayout
import com.brivira.pro.view.selectaddress.AddressItemClickListener
import com.brivira.pro.view.selectaddress.AddressPicker
import com.brivira.pro.view.selectaddress.AddressSelector
import com.brivira.pro.view.selectaddress.model.Region

import kotlinx.android.synthetic.main.activity_add_or_edit_address.*

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as the view for AddressPresenter's callbacks and as the listener that wires up the region
 * popup once it is inflated.
 */
class AddOrEditAddressActivity : BaseActivity(), View.OnClickListener, AddressAdsContract.AddressAdsView, AddressPicker.PickerViewListener {

    /**
     * Text of the tapped address tag; it stays null until a tag is tapped, and the save then sends
     * "" instead.
     */
    private var selectedItem: String? = null
    private var addressAdapter: TagFlowAdapter? = null
    private var addressInfo: UserAddressInfo? = null
    /**
     * 1 means edit mode, read from the ACTION_TAG extra, and anything else is treated as a new
     * address. It also decides which presenter call saves: 0 uses loadAdsSection, any other value
     * uses loadAddressBanner.
     */
    private var actionTag = 0
    /**
     * Hash of the trimmed phone number loaded by fillForm, or -1 when nothing was loaded. On save,
     * a phone with the same hash skips the format check.
     */
    private var addressHash = -1
    /**
     * Region ids sent as "areaList". It comes from the AREALIST extra, falls back to
     * addressInfo.areaList at save time, and is replaced by pickedAreaList once a pick reaches its
     * last level.
     */
    private var areaList: ArrayList<Int>? = null
    /**
     * Ids picked in the current popup session, holding at most one entry per tab level in level
     * order.
     */
    private var pickedAreaList = ArrayList<Int>()
    /**
     * Kept from the selector's first item click so showAdsBannerAt can refill the list or close
     * the popup; it is null before that click.
     */
    private var popupWindow: PopupWindow? = null
    private var addressSelector: AddressSelector? = null

    /**
     * 默认地址
     */
    private var isDefaultAddress: Boolean = false

    /**
     * Regions parsed from the latest showAdsBannerAt response; a new list is built on each call.
     */
    private var cities: ArrayList<Region>? = null
    /**
     * Collects every level-0 result and is handed to the selector each time the popup is inflated.
     */
    private var popupCities: ArrayList<Region>? = null
    private var selectedCityId: Int = 0
    /**
     * Picked ids and names, indexed by tab level 0 to 3.
     */
    private val areaIds = IntArray(4)
    val areaNames = arrayOfNulls<String>(4)

    var addressPresenter: AddressPresenter? = null


    /**
     * Delegates to initPresenter, so addressPresenter is set here and the later calls can use !!
     * on it.
     */
    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return initPresenter()
    }

    /**
     * Attaching this activity as the view routes the presenter's results into the show* callbacks
     * below.
     */
    protected open fun initPresenter(): AddressPresenter {
        addressPresenter = AddressPresenter()
        addressPresenter!!.attachView(this)
        return addressPresenter as AddressPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_or_edit_address
    }

    override fun initViews() {
        window.statusBarColor = this.resources.getColor(R.color.white)

        common_head_back.visibility = View.VISIBLE
        common_head_back.setOnClickListener(this)
        tv_check_address.setOnClickListener(this)
        rl_address_btn.setOnClickListener(this)

    }

    /**
     * Reads the mode extras, sets up the tag flow and the default checkbox, starts the root region
     * load, and adds watchers that switch each field to bold when it has text.
     */
    override fun initData() {
        common_head_title.setText(R.string.editor_address)

        val intent = intent
        if (intent != null) {
            // A missing extra gives 0, so the screen opens as a new address.
            actionTag = intent.getIntExtra("ACTION_TAG", 0)
            if (actionTag == 1) {
                // fillForm dereferences this with !!, so edit mode requires the USER_ADDRESS_INFO
                // extra.
                addressInfo = intent.getParcelableExtra("USER_ADDRESS_INFO")
                areaList = intent.getIntegerArrayListExtra("AREALIST")
                fillForm(addressInfo)
            }
        }

        // tagList returns a fresh list of the three tags on each access.
        addressAdapter = TagFlowAdapter(tagList)
        address_flow_layout.setAdapter(addressAdapter)

        address_flow_layout.setOnItemClickListener(object : FlowLayout.OnItemClickListener2 {
            override fun onItemClick(parent: FlowLayout, adapter: FlowAdapter, groupIndex: Int, position: Int) {
                // Only the chosen tag text is stored. selectedItem is sent as the tag in the
                // save params.
                addressAdapter!!.selectTag(position)
                val tag = addressAdapter!!.getItem(position)
                selectedItem = tag.toString()
            }
        })
        cb_def_address.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                isDefaultAddress = isChecked
            }
        })

        /**
         * 地址选择
         */

        popupCities = ArrayList()

        // Root load with level 0 and an empty parent. Its result is appended to popupCities, which
        // the selector receives when the popup opens.
        addressPresenter!!.loadAddresses(0, "")
        /**
         * 输入框监听、变粗
         */
        et_user_name!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(pCharSequence: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            // Bold for any non-empty text and normal for empty; the i == 0 branch is the only
            // other case a length can reach.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val i = s.length
                if (i >= 1) {
                    et_user_name!!.setTypeface(null, Typeface.BOLD)
                } else if (i == 0) {
                    et_user_name!!.setTypeface(null, Typeface.NORMAL)
                }
            }
        })

        et_user_phone!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(pCharSequence: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val i = s.length
                if (i >= 1) {
                    et_user_phone!!.setTypeface(null, Typeface.BOLD)
                } else if (i == 0) {
                    et_user_phone!!.setTypeface(null, Typeface.NORMAL)
                }
            }
        })

        et_address_detail!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(pCharSequence: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val i = s.length
                if (i >= 1) {
                    et_address_detail!!.setTypeface(null, Typeface.BOLD)
                } else if (i == 0) {
                    et_address_detail!!.setTypeface(null, Typeface.NORMAL)
                }
            }
        })

        // These watchers are added after fillForm has already set the texts, so pre-filled fields
        // keep their current weight until their text changes again.
        tv_check_address!!.setTypeface(null, Typeface.NORMAL)

        tv_check_address!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(pCharSequence: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val i = s.length
                if (i >= 1) {
                    tv_check_address!!.setTypeface(null, Typeface.BOLD)
                } else if (i == 0) {
                    tv_check_address!!.setTypeface(null, Typeface.NORMAL)
                }
            }
        })

    }

    /**
     * 表单填充
     *
     * @param addressInfo 回填的地址信息
     */
    private fun fillForm(addressInfo: UserAddressInfo?) {
        // Fills the fields from a saved address and records the phone hash used to skip the format
        // check on save.
        et_user_name!!.setText(addressInfo!!.name)
        et_user_phone!!.setText(addressInfo.mobile)

        var fullAddress = addressInfo.fullAddress
        val address = addressInfo.address

        // Strips the detail part off the stored full address by length alone. For example,
        // "RegionXStreet 5" (15 chars) with address "Street 5" (8) gives cutLen 7 and leaves
        // "RegionX". When the detail is as long as or longer than the full address, the full text
        // is kept.
        if (!TextUtils.isEmpty(fullAddress) && !TextUtils.isEmpty(address)) {
            val cutLen = fullAddress.length - address.length
            if (cutLen > 0) {
                fullAddress = fullAddress.substring(0, cutLen)
            }
        }

        tv_check_address!!.text = fullAddress
        et_address_detail!!.setText(addressInfo.address)
        // Only the value 1 checks the box. Setting isChecked also fires the checkbox listener,
        // which writes the same value again.
        if (addressInfo.defaultAddress == 1) {
            isDefaultAddress = true
            cb_def_address!!.isChecked = true
        } else {
            isDefaultAddress = false
            cb_def_address!!.isChecked = false
        }

        // Taken from the field after setText and trimmed the same way as on save, so an untouched
        // number hashes to the same value.
        addressHash = et_user_phone!!.text.toString().trim { it <= ' ' }.hashCode()

    }

    /**
     * Handles three views: back closes the screen, save validates and submits, and the region
     * field opens the picker.
     */
    override fun onClick(view: View) {

        when (view.id) {

            R.id.common_head_back -> this.finish()
            R.id.rl_address_btn -> {

                // The trim predicate drops spaces and control characters at both ends.
                val userName = et_user_name!!.text.toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.make().show("收货人不能为空！")
                    return
                }

                val mobile = et_user_phone!!.text.toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.make().show("联系方式不能为空！")
                    return
                }

                Log.i("==地址编辑==", "$addressHash==:===" + mobile.hashCode())

                // The format check (starts with "1", 11 to 12 characters, then PhoneUtils2) runs
                // only when the phone differs from the one loaded in fillForm.
                if (mobile.hashCode() != addressHash) {
                    // For example, "13800000000" has 11 characters and starts with "1", so
                    // PhoneUtils2.isValidPhone makes the final call. A 10-character number fails
                    // before that call is reached.
                    if (!(mobile.startsWith("1") && mobile.length >= 11 && mobile.length <= 12 && PhoneUtils2.isValidPhone(mobile))) {
                        ToastHelper.getInstance(this).showShort("手机号码格式错误")
                        return
                    }
                }

                val regionText = tv_check_address!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(regionText)) {
                    ToastUtils.make().show("请选择地址！")
                    return
                }

                val addressDetail = et_address_detail!!.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(addressDetail)) {
                    ToastUtils.make().show("请填写详细地址！")
                    return
                } else if (addressDetail.length > 50) {
                    ToastUtils.make().show("详细地址过长，请重新输入！")
                    return
                }

                // Region and detail are joined with no separator, which is the layout fillForm
                // later cuts apart by length.
                val fullAddress = regionText + addressDetail

                val defaultAddress = if (isDefaultAddress) 1 else 0

                val params = HashMap<String, Any?>()

                // Edit mode adds the address id and a fixed set of empty or false fields. It takes
                // areaList from the loaded address only when neither the extra nor a completed
                // pick supplied one.
                if (actionTag == 1) {
                    params["addressId"] = addressInfo!!.addressId
                    if (areaList == null) {
                        areaList = addressInfo!!.areaList
                    }
                    params["pin"] = ""
                    params["callerAppName"] = ""
                    params["callerDateCenter"] = ""
                    params["callerIP"] = ""
                    params["sdkVersion"] = ""
                    params["businessType"] = ""
                    params["language"] = ""
                    params["businessUnitId"] = ""
                    params["callerDataCenter"] = ""
                    params["chosed"] = false
                }

                params["name"] = userName
                params["mobile"] = mobile
                params["bigAdress"] = ""

                params["fullAddress"] = fullAddress
                params["address"] = addressDetail
                // fillForm never sets selectedItem, so a tag that is not tapped again is saved as
                // "".
                params["tag"] = selectedItem ?: ""

                params["defaultAddress"] = defaultAddress
                params["longitude"] = ""
                params["latitude"] = ""
                params["areaList"] = areaList

                params["userAgentId"] = 3

                // The loading view is hidden in showAdsBanner or showAdsSection when the result
                // arrives.
                showLoading()
                if (actionTag == 0) {
                    addressPresenter!!.loadAdsSection(params)
                } else {
                    addressPresenter!!.loadAddressBanner(params)
                }

            }

            R.id.tv_check_address -> {

                // Reset on every opening of the picker. Each item click then stores its id at its
                // level; areaList takes the ids only once the last level is picked.
                pickedAreaList = ArrayList()
                showAddressPopup(view)
            }
        }
    }


    /**
     * 地址选择器
     *
     * @param view
     */
    private fun showAddressPopup(view: View) {
        val outMetrics = resources.displayMetrics
        val height = outMetrics.heightPixels.toFloat()

        AddressPicker.builder()
                // 省市区联动布局
                .layout(R.layout.pop_address_selector_bottom)
                // 从底部进入退出动画
                .animStyle(R.style.AnimUp)
                // 设置背景
                .background(BitmapDrawable())
                // 设置宽高
                .size(ViewGroup.LayoutParams.MATCH_PARENT, (height * 0.6f).roundToInt())
                // 设置焦点获取
                .listener(this).focusable(true)
                // 设置窗口背景阴影
                .dim(0.7f)
                // 设置背景色
                .background(ColorDrawable(Color.parseColor("#999999")))
                // 创建实例并显示
                .create(this).show(view, this)
    }

    /**
     * Runs when the popup layout is inflated; only the bottom selector layout is wired up.
     */
    override fun onPopupInflated(popupWindow: PopupWindow, childView: View, layoutId: Int) {
        if (layoutId == R.layout.pop_address_selector_bottom) {
            val img_guanbi = childView.findViewById<ImageView>(R.id.img_guanbi)
            val addressSelector = childView.findViewById<AddressSelector>(R.id.address)
            setupAddressSelector(addressSelector, popupCities, popupWindow)
            img_guanbi.setOnClickListener { popupWindow.dismiss() }
        }
    }

    /**
     * Sets up a four-tab selector over the root regions and takes the first city's id as the
     * starting areaIds[0].
     */
    private fun setupAddressSelector(selector: AddressSelector, cities: ArrayList<Region>?, popupWindow: PopupWindow) {
        selector.setTabAmount(4)
        selector.setCities(cities)
        if (cities != null && cities.size > 0) {
            selectedCityId = cities[0].id
            areaIds[0] = selectedCityId
        }
        selector.setLineColor(Color.parseColor("#D5A872"))
        selector.setTextEmptyColor(Color.parseColor("#000000"))
        selector.setListTextSelectedColor(Color.parseColor("#D5A872"))
        selector.setTextSelectedColor(Color.parseColor("#D5A872"))
        // 监听[每一项]被点击
        selector.setOnItemClickListener(object : AddressItemClickListener {
            override fun onItemClick(selector: AddressSelector, city: Region, tabLevel: Int, position: Int) {
                this@AddOrEditAddressActivity.addressSelector = selector
                this@AddOrEditAddressActivity.popupWindow = popupWindow
                val cityName = city.name
                selectedCityId = city.id
                // Keeps one id per level: a re-pick at an earlier tab drops the ids of the levels
                // after it.
                while (pickedAreaList.size > tabLevel) pickedAreaList.removeAt(pickedAreaList.size - 1)
                pickedAreaList.add(selectedCityId)
                when (tabLevel) {
                    0 -> {
                        areaNames[0] = cityName
                        areaIds[0] = selectedCityId
                        addressPresenter!!.loadAddresses(1, selectedCityId)
                    }
                    1 -> {
                        areaNames[1] = cityName
                        areaIds[1] = selectedCityId
                        addressPresenter!!.loadAddresses(2, selectedCityId)
                    }
                    2 -> {
                        areaNames[2] = cityName
                        areaIds[2] = selectedCityId
                        addressPresenter!!.loadAddresses(3, selectedCityId)
                    }
                    3 -> {
                        areaNames[3] = cityName
                        areaIds[3] = selectedCityId
                        // Also requests level 4 for the final pick; that result only refreshes the
                        // selector list.
                        addressPresenter!!.loadAddresses(4, selectedCityId)
                        tv_check_address!!.text = areaNames[0] + areaNames[1] + areaNames[2] + areaNames[3]
                        // areaList now shares this list object. Opening the picker again assigns a
                        // new ArrayList rather than clearing this one, so the stored ids are kept.
                        areaList = pickedAreaList
                        popupWindow.dismiss()
                    }
                }
            }

        })


        // Selecting tab n reloads its list from the parent id at areaIds[n-1], and tab 0 reloads
        // level 1 with an empty parent. Tabs 1 to 3 also show their stored names again.
        selector.setOnTabSelectedListener(object : AddressSelector.TabSelectedListener {
            override fun onTabSelected(selector: AddressSelector, tab: AddressSelector.Tab) {
                when (tab.index) {
                    0 -> {
                        addressPresenter!!.loadAddresses(1, "")
                    }
                    1 -> {
                        addressPresenter!!.loadAddresses(2, areaIds[0])
                        tab.setText(areaNames[1])
                    }
                    2 -> {
                        addressPresenter!!.loadAddresses(3, areaIds[1])
                        tab.setText(areaNames[2])
                    }
                    3 -> {
                        tab.setText(areaNames[3])
                        addressPresenter!!.loadAddresses(4, areaIds[2])
                    }
                }
            }

            override fun onTabReselected(selector: AddressSelector, tab: AddressSelector.Tab) {

            }
        })
    }

    /**
     * Parses response.data as a JSON array of Region objects using Gson. A JSONException stops
     * parsing and keeps the regions read so far. The level number then decides whether the list
     * feeds the root list, refreshes the selector, or completes the pick.
     */
    override fun showAdsBannerAt(response: AdsHtmlResponse, tabLevel: Int) {
        cities = ArrayList()
        val gson = Gson()
        val data = response.data
        try {
            val jsonArray1 = JSONArray(data as String)
            for (k in 0 until jsonArray1.length()) {
                val region = gson.fromJson(jsonArray1.get(k).toString(), Region::class.java)
                cities!!.add(region)
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

        LogUtils.i("====", "==info==" + cities!!.size)
        when (tabLevel) {
            0 -> {

                // Root results are appended to popupCities rather than replacing it.
                popupCities!!.addAll(cities!!)

            }
            1 -> addressSelector!!.setCities(cities)
            2 -> addressSelector!!.setCities(cities)
            // 最后一级没有下级地区时直接回填地址并关闭弹窗
            3 -> if (!cities!!.isEmpty()) {
                addressSelector!!.setCities(cities)
            } else {
                tv_check_address!!.text = areaNames[0] + areaNames[1] + areaNames[2]
                popupWindow!!.dismiss()
                pickedAreaList.add(0)
                areaList = pickedAreaList
            }
            4 -> addressSelector!!.setCities(cities)
        }
    }

    /**
     * Counts as success only when data is present and the code is 10; the screen then closes.
     * Otherwise it shows the server message, or a default text when the message is empty.
     */
    override fun showAdsBanner(response: AdsHtmlResponse) {
        hideLoading()
        var msg = "失败，请稍后再试"

        if (response.data != null) {
            if (response.code == 10) {
                msg = "成功"
                finish()
            } else {
                if (!TextUtils.isEmpty(response.message)) {
                    msg = response.message
                }
            }
        } else {
            if (!TextUtils.isEmpty(response.message)) {
                msg = response.message
            }
        }

        Toast.makeText(this@AddOrEditAddressActivity, "保存地址：$msg", Toast.LENGTH_LONG).show()
    }

    /**
     * Unlike showAdsBanner, it checks the code only, so code 10 counts as success even when data
     * is absent.
     */
    override fun showAdsSection(response: AdsHtmlResponse) {
        hideLoading()

        var msg: String
        if (response.code == 10) {
            msg = "成功"

            finish()
        } else {
            msg = response.message
            if (TextUtils.isEmpty(msg)) {
                msg = "失败，请稍后再试"
            }

        }
        Toast.makeText(this@AddOrEditAddressActivity, "编辑地址：$msg", Toast.LENGTH_LONG).show()
    }

    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>>) {

    }


    /**
     * Holds the fixed address tags; tagList copies them into a new mutable list on each access.
     */
    companion object {
        /**
         * 获取地址标签
         */
        val tagList: MutableList<String>
            get() {
                val arrayList = ArrayList<String>()
                for (addressTag in addressTags) {
                    arrayList.add(addressTag)
                }
                return arrayList
            }
        private val addressTags = arrayOf("家", "公司", "学校")
    }

}
