/*
 * Runs a bottom-sheet form for a recipient name, phone, four-level region and street detail, then
 * saves it as a new or edited address through AddressPresenter. initData reads the arguments,
 * fills the form in edit mode and requests the top-level regions; showAdsBannerAt parses each
 * region list and routes it by index, with 0 filling provinces and higher indexes feeding the open
 * selector. Tapping the region field opens an AddressPicker popup. Each pick appends an id to
 * areaIds, stores the name and id for its level, and requests the level below. The save button
 * validates the fields, builds a params map and calls loadAdsSection in add mode or
 * loadAddressBanner in edit mode. showAdsSection and showAdsBanner toast the outcome, and on code
 * 10 they pass a result to the target fragment and dismiss.
 */
package com.brivira.pro.business.pay

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.brivira.pro.R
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
import org.json.JSONArray
import org.json.JSONException
import kotlin.math.roundToInt

/**
 * Implements the address view contract and the picker listener, so presenter replies and popup
 * inflation both come back to this fragment.
 */
class AddOrEditAddressDialogFragment : BaseDialogFragment<BaseContract.BasePresenter2<*>>(), View.OnClickListener, AddressAdsContract.AddressAdsView, AddressPicker.PickerViewListener {

    private var addressAdapter: TagFlowAdapter? = null

    /**
     * Mirrors the default checkbox and is sent as 1 or 0.
     */
    private var isDefault: Boolean = false
    /**
     * Null means no tag, and null is sent as an empty string.
     */
    private var selectedTag: String? = null
    /**
     * Set only in edit mode; its addressId and areaList are read on save.
     */
    private var userAddressInfo: UserAddressInfo? = null
    /**
     * Holds the presenter that createAddressPresenter creates and attaches to this view. Every
     * region load and every save goes through it.
     */
    private var addressPresenter: AddressPresenter? = null
    /**
     * Rebuilt on every showAdsBannerAt call and holds the last region list parsed.
     */
    private var cities: ArrayList<Region>? = null
    /**
     * Top-level regions, filled by the index 0 reply and handed to the selector when the popup
     * inflates.
     */
    private var provinces: ArrayList<Region>? = null
    /**
     * Region ids in pick order, one per item click. In edit mode it starts as the saved areaList,
     * and a tap on the region field resets it to an empty list.
     */
    private var areaIds: MutableList<Int>? = null
    /**
     * Assigned only on the first item click, so showAdsBannerAt for indexes 1 to 4 relies on a
     * click having happened.
     */
    private var addressSelector: AddressSelector? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Names for levels 0 to 3, concatenated into the region field.
     */
    private var regionNames = arrayOfNulls<String>(4)
    private var currentCityId: Int = 0

    private var isAddMode = true
    /**
     * From the arguments; finishWithResult maps 200 to result code 202 and anything else to 300.
     */
    private var actionTo = -1
    /**
     * Id picked at each level; reselecting tab n reloads its list using the id at n - 1.
     */
    private val cityIds = IntArray(4)
    /**
     * Hash of the phone as filled in edit mode, -1 in add mode. onClick skips the format checks
     * when the current hash equals it.
     */
    private var originalPhoneHash = -1

    override fun createPresenter(): BaseContract.BasePresenter2<*>? {
        // createAddressPresenter sets addressPresenter as a side effect and returns null, so this
        // always returns null.
        return createAddressPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_or_editor_address
    }

    /**
     * All three views route to onClick: back, the region field and the save button.
     */
    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.iv_address_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_check_address).setOnClickListener(this)
        (requireView().findViewById<View>(R.id.rl_address_btn) as RelativeLayout).setOnClickListener(this)

    }

    /**
     * Order matters: addressPresenter must already exist from createPresenter, and fillForm runs
     * before originalPhoneHash is read, so the hash is taken from the filled phone text.
     */
    override fun initData() {
        val args = arguments
        if (args != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments without ACTION_TAG
            // open in edit mode and need USER_ADDRESS_INFO.
            isAddMode = args.getBoolean("ACTION_TAG")
            if (!isAddMode) {
                userAddressInfo = args.getParcelable("USER_ADDRESS_INFO")
                fillForm(userAddressInfo!!)
            }
            actionTo = args.getInt("ACTION_TO")
            if (!isAddMode) {
                // Uses the same trim as onClick, so an untouched phone produces an equal hash.
                originalPhoneHash = requireView().findViewById<EditText>(R.id.et_user_phone).text.toString().trim { it <= ' ' }.hashCode()
            }
        }

        addressAdapter = TagFlowAdapter(getTagList())
        (requireView().findViewById<View>(R.id.address_flow_layout) as FlowLayout).setAdapter(addressAdapter)
        (requireView().findViewById<View>(R.id.address_flow_layout) as FlowLayout).setOnItemClickListener(object : FlowLayout.OnItemClickListener2 {
            override fun onItemClick(parent: FlowLayout, view: FlowAdapter, index: Int, position: Int) {
                addressAdapter!!.selectTag(position)
                val selectedObj: Any? = addressAdapter!!.getItem(position)
                // A tap on the selected tag clears it; the add cell (an Int) is no tag.
                selectedTag = if (selectedObj is String && selectedObj != selectedTag) selectedObj else null
            }
        })

        (requireView().findViewById<View>(R.id.cb_def_address) as CheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                isDefault = isChecked
            }
        })
        // Created before the request so that the index 0 reply has a list to append to.
        provinces = ArrayList()
        addressPresenter!!.loadAddresses(0, "")

        // Each of the four watchers below shows its field in bold once it has text and returns it
        // to normal weight when it is cleared.
        requireView().findViewById<EditText>(R.id.et_user_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length >= 1) {
                    requireView().findViewById<EditText>(R.id.et_user_name).setTypeface(null, Typeface.BOLD)
                } else if (length == 0) {
                    requireView().findViewById<EditText>(R.id.et_user_name).setTypeface(null, Typeface.NORMAL)
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        requireView().findViewById<EditText>(R.id.et_user_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length >= 1) {
                    requireView().findViewById<EditText>(R.id.et_user_phone).setTypeface(null, Typeface.BOLD)
                } else if (length == 0) {
                    requireView().findViewById<EditText>(R.id.et_user_phone).setTypeface(null, Typeface.NORMAL)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        requireView().findViewById<EditText>(R.id.et_address_detail).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length >= 1) {
                    requireView().findViewById<EditText>(R.id.et_address_detail).setTypeface(null, Typeface.BOLD)
                } else if (length == 0) {
                    requireView().findViewById<EditText>(R.id.et_address_detail).setTypeface(null, Typeface.NORMAL)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // fillForm set its text before these watchers were attached, so in edit mode the filled
        // fields keep normal weight until they are edited.
        requireView().findViewById<TextView>(R.id.tv_check_address).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tv_check_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length >= 1) {
                    requireView().findViewById<TextView>(R.id.tv_check_address).setTypeface(null, Typeface.BOLD)
                } else if (length == 0) {
                    requireView().findViewById<TextView>(R.id.tv_check_address).setTypeface(null, Typeface.NORMAL)
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    /**
     * The region text is fullAddress with the detail's length cut off the end. For example, a
     * 12-character fullAddress with a 4-character address shows the first 8 characters. If either
     * is empty or the detail is not shorter, the whole fullAddress is shown.
     */
    private fun fillForm(userAddressInfo: UserAddressInfo) {
        // Keeps the saved ids, so a save without reopening the picker sends the old areaList.
        areaIds = userAddressInfo.areaList
        requireView().findViewById<EditText>(R.id.et_user_name).setText(userAddressInfo.name)
        requireView().findViewById<EditText>(R.id.et_user_phone).setText(userAddressInfo.mobile)
        val bigAddress = userAddressInfo.fullAddress
        val addressDetail = userAddressInfo.address
        var addressRegionCombined: String? = bigAddress
        if (!TextUtils.isEmpty(bigAddress) && !TextUtils.isEmpty(addressDetail)) {
            val leftLength = bigAddress!!.length - addressDetail!!.length
            if (leftLength > 0) {
                addressRegionCombined = bigAddress.substring(0, leftLength)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_check_address).setText(addressRegionCombined)

        requireView().findViewById<EditText>(R.id.et_address_detail).setText(userAddressInfo.address)
        // Only the value 1 counts as default; any other value unchecks the box.
        if (userAddressInfo.defaultAddress == 1) {
            isDefault = true
            (requireView().findViewById<View>(R.id.cb_def_address) as CheckBox).isChecked = true
        } else {
            isDefault = false
            (requireView().findViewById<View>(R.id.cb_def_address) as CheckBox).isChecked = false
        }
    }

    fun setPresenter(addressPresenter: AddressPresenter) {
        this.addressPresenter = addressPresenter
    }

    fun getAddressPresenter(): AddressPresenter? {
        return addressPresenter
    }

    /**
     * Attaching the view is what lets the presenter's replies reach this fragment's callbacks.
     */
    protected fun createAddressPresenter(): AddressPresenter? {
        addressPresenter = AddressPresenter()
        addressPresenter!!.attachView(this)
        return null
    }

    /**
     * Makes the window full width, 78 percent of the screen height and anchored to the bottom; a
     * 2000 px screen gives 1560 px. The attributes are set before super.onStart.
     */
    override fun onStart() {
        val dialog = dialog
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = (ScreenUtils.getScreenHeight() * 0.78).toInt()
        layoutParams. gravity = Gravity.BOTTOM
        dialog.window!!.attributes = layoutParams
        dialog!!.setCanceledOnTouchOutside(true)
        val window2 = dialog.window
        val decorWindow = window2!!.decorView
        //消除和父窗之间的间距
        decorWindow.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    /**
     * Succeeds only when data is non-null and code is 10. Otherwise the toast shows the server
     * message, or the default failure text when the message is empty.
     */
    override fun showAdsBanner(response: AdsHtmlResponse) {
        val code = response.code
        var responseStr = "失败，请稍后再试"
        val contentObject = response.data
        if (contentObject == null) {
            val message = response.message
            if (!TextUtils.isEmpty(message)) {
                responseStr = message
            }

        } else {
            if (code == 10) {
                responseStr = "成功"
                finishWithResult(actionTo)
            } else {
                val message = response.message
                if (!TextUtils.isEmpty(message)) {
                    responseStr = message
                }
            }
        }
        Toast.makeText(context, "保存地址：$responseStr", Toast.LENGTH_LONG).show()
    }

    /**
     * Parses data as a JSON array and converts each element to a Region with Gson. A JSONException
     * ends the loop but keeps the regions parsed so far, and null data changes nothing except
     * clearing cities.
     */
    override fun showAdsBannerAt(response: AdsHtmlResponse, index: Int) {
        cities = ArrayList()
        val contentObject = response.data as String?
        if (contentObject != null) {

            try {
                val jsonArray = JSONArray(contentObject)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val obj = jsonArray.get(i)
                    val jsonStr = obj.toString()
                    val region = Gson().fromJson<Region>(jsonStr, Region::class.java)
                    cities!!.add(region)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            LogUtils.i("====", "==info==" + cities!!.size)
            when (index) {
                0 -> provinces!!.addAll(cities!!)
                // Pushes the list into the selector captured by the item click.
                1, 2 -> addressSelector!!.setCities(cities)
                3 -> {
                    // An empty fourth-level list ends the region at three names, closes the popup
                    // and appends 0 to areaIds.
                    if (cities!!.size < 1) {
                        requireView().findViewById<TextView>(R.id.tv_check_address).setText(regionNames[0] + regionNames[1] + regionNames[2])
                        popupWindow!!.dismiss()
                        areaIds!!.add(0)
                        return
                    }
                    addressSelector!!.setCities(cities)
                }
                // This reply follows the fourth pick, which has already dismissed the popup.
                4 -> addressSelector!!.setCities(cities)
            }
        }
    }

    /**
     * Here code 10 alone decides success, while showAdsBanner also requires non-null data.
     */
    override fun showAdsSection(response: AdsHtmlResponse) {
        var responseStr = "失败，请稍后再试"

        if (response.code == 10) {
            responseStr = "成功"
            finishWithResult(actionTo)
        } else {
            val message = response.message
            if (!TextUtils.isEmpty(message)) {
                responseStr = message
            }
        }

        Toast.makeText(context, "编辑地址：$responseStr", Toast.LENGTH_LONG).show()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_check_address -> {
                // Clears the ids so the picks made in this popup rebuild them from the start.
                areaIds = ArrayList()
                showAddressPicker(view)
            }
            R.id.rl_address_btn -> {
                // The checks run in order (name, phone, region, detail, detail length), and the
                // first failure shows a toast and returns.
                val name = requireView().findViewById<EditText>(R.id.et_user_name).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.make().show("收货人不能为空！")
                    return
                }
                val phone = requireView().findViewById<EditText>(R.id.et_user_phone).text.toString().trim { it <= ' ' }
                val phoneHash = phone.hashCode()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.make().show("联系方式不能为空！")
                    return
                }
                Log.i("==地址编辑==", "$originalPhoneHash==:===$phoneHash")
                // An unchanged phone in edit mode bypasses the checks. Otherwise the number must
                // start with 1, have length 11 or 12, and pass PhoneUtils2.isValidPhone.
                if (phoneHash != originalPhoneHash && (!phone.startsWith("1") || phone.length < 11 || phone.length > 12 || !PhoneUtils2.isValidPhone(phone))) {
                    ToastHelper.getInstance(context).showShort("手机号码格式错误")
                    return
                }


                // The region text comes from the picker or from fillForm and must not be empty
                // after trimming.
                val region = StringBuilder()
                region.append(requireView().findViewById<TextView>(R.id.tv_check_address).text.toString().trim { it <= ' ' }).append("")
                val address = region.toString()
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.make().show("请选择地址！")
                    return
                }

                val addressDetail = requireView().findViewById<EditText>(R.id.et_address_detail).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(addressDetail)) {
                    ToastUtils.make().show("请填写详细地址！")
                    return
                }

                // For example, a 51-character detail is rejected while 50 characters pass.
                if (addressDetail.length > 50) {
                    ToastUtils.make().show("详细地址过长，请重新输入！")
                    return
                }
                // fillForm later splits this back apart by the detail's length.
                val fullAddress = address + addressDetail
                val isDefaultAddress = if (isDefault) 1 else 0
                val params = HashMap<String, Any?>()
                // Edit mode adds addressId and a set of blank fields. areaIds falls back to the
                // saved list only when it is null, so tapping the region field and closing the
                // popup without a pick sends an empty list.
                if (!isAddMode) {
                    params.put("addressId", userAddressInfo!!.addressId)
                    if (areaIds == null) {
                        areaIds = userAddressInfo!!.areaList
                    }
                    params.put("pin", "")
                    params.put("callerAppName", "")
                    params.put("callerDateCenter", "")
                    params.put("callerIP", "")
                    params.put("sdkVersion", "")
                    params.put("businessType", "")
                    params.put("language", "")
                    params.put("businessUnitId", "")
                    params.put("callerDataCenter", "")
                    params.put("chosed", false)
                }
                params.put("name", name)
                params.put("mobile", phone)
                params.put("bigAdress", "")
                params.put("fullAddress", fullAddress)
                params.put("address", addressDetail)

                params.put("tag", selectedTag ?: "")
                params.put("defaultAddress", isDefaultAddress)
                params.put("longitude", "")
                params.put("latitude", "")

                params.put("areaList", areaIds)
                params.put("userAgentId", 3)

                // Add mode saves through loadAdsSection and edit mode through loadAddressBanner.
                if (isAddMode) {
                    addressPresenter!!.loadAdsSection(params)
                } else {
                    addressPresenter!!.loadAddressBanner(params)
                }

            }
            // Back also reports a result, so closing sends code 300 unless actionTo is 200.
            R.id.iv_address_back -> finishWithResult(actionTo)
            else -> {
            }
        }

    }

    /**
     * Calls onActivityResult on targetFragment directly with request code 121: code 202 for
     * actionId 200, otherwise 300. It needs targetFragment to be set, and it then dismisses
     * through dismissSameType.
     */
    private fun finishWithResult(actionId: Int) {
        if (actionId == 200) {
            returnSuccessResult()
        } else {
            val intent1 = Intent()
            targetFragment!!.onActivityResult(121, 300, intent1)
        }
        dismissSameType(this)
    }

    private fun returnSuccessResult() {
        val intent1 = Intent()
        targetFragment!!.onActivityResult(121, 202, intent1)
    }

    /**
     * The popup is full width and 60 percent of the display height in pixels; a 2000 px display
     * gives 1200 px.
     */
    private fun showAddressPicker(parent: View) {
        val windowWidth = resources.displayMetrics.heightPixels
        AddressPicker.builder().layout(R.layout.pop_address_selector_bottom).animStyle(R.style.AnimUp).background(BitmapDrawable()).size(ViewGroup.LayoutParams.MATCH_PARENT, (windowWidth * 0.6f).roundToInt()).listener(this).outsideTouchable(true).dim(0.7f).background(ColorDrawable(Color.parseColor("#999999"))).create(context).show(parent, context)


    }

    /**
     * Reacts only to the selector layout, wiring it with the current provinces list and making the
     * close icon dismiss the popup.
     */
    override fun onPopupInflated(mPopupWindow: PopupWindow, contentView: View, layoutId: Int) {
        if (layoutId == R.layout.pop_address_selector_bottom) {
            val ivClose = contentView.findViewById<ImageView>(R.id.img_guanbi)
            val addressSelector = contentView.findViewById<AddressSelector>(R.id.address)
            setupSelector(addressSelector, provinces, mPopupWindow)
            ivClose.setOnClickListener(DismissClickListener(mPopupWindow))
        }
    }

    /**
     * Returns the live array, so the caller sees later picks.
     */
    fun getRegionNames(): Array<String?> {
        return regionNames
    }

    /**
     * Sets four tabs and seeds cityIds[0] with the first region's id when the list is non-empty;
     * an empty provinces list leaves the selector empty.
     */
    private fun setupSelector(selector: AddressSelector, citys: ArrayList<Region>?, window: PopupWindow) {
        selector.setTabAmount(4)
        selector.setCities(citys)
        if (citys != null && citys.size > 0) {
            currentCityId = citys[0].id
            cityIds[0] = currentCityId
        }

        selector.setLineColor(Color.parseColor("#D5A872"))
        selector.setTextEmptyColor(Color.parseColor("#000000"))
        selector.setListTextSelectedColor(Color.parseColor("#D5A872"))
        selector.setTextSelectedColor(Color.parseColor("#D5A872"))

        selector.setOnItemClickListener(object : AddressItemClickListener {
            override fun onItemClick(addressSelector: AddressSelector?, city: Region, position: Int, columnIndex: Int) {
                // Stored here because showAdsBannerAt later needs this selector and popup.
                this@AddOrEditAddressDialogFragment.addressSelector = addressSelector
                popupWindow = window

                val cityName = city.name
                currentCityId = city.id

                // Every click appends, so picking again on a level after switching back to its tab
                // adds ids rather than replacing them.
                areaIds!!.add(currentCityId)
                // The branch depends on position; columnIndex is not read.
                when (position) {
                    0 -> {
                        regionNames[0] = cityName
                        cityIds[0] = currentCityId
                        getAddressPresenter()!!.loadAddresses(1, currentCityId)
                    }
                    1 -> {
                        regionNames[1] = cityName
                        cityIds[1] = currentCityId
                        getAddressPresenter()!!.loadAddresses(2, currentCityId)
                    }
                    2 -> {
                        regionNames[2] = cityName
                        cityIds[2] = currentCityId
                        getAddressPresenter()!!.loadAddresses(3, currentCityId)
                    }
                    3 -> {
                        regionNames[3] = cityName
                        cityIds[3] = currentCityId
                        // The fourth pick requests index 4 and then closes the popup right away.
                        getAddressPresenter()!!.loadAddresses(4, currentCityId)

                        // 隐藏弹窗，并显示选择结果
                        requireView().findViewById<TextView>(R.id.tv_check_address).setText(regionNames[0] + regionNames[1] + regionNames[2] + regionNames[3])
                        window.dismiss()
                    }
                }


            }
        })

        // Selecting tab n reloads its list from the parent level's id (tab 1 uses cityIds[0], tab
        // 2 cityIds[1], tab 3 cityIds[2]), and tabs 1 to 3 get their stored names back as titles.
        // Tab 0 requests index 1 with an empty string.
        selector.setOnTabSelectedListener(object : AddressSelector.TabSelectedListener {
            override fun onTabSelected(addressSelector: AddressSelector?, tab: AddressSelector.Tab) {
                val tabIndex = tab.index
                when (tabIndex) {
                    0 -> {
                        run {
                            getAddressPresenter()!!.loadAddresses(1, "")
                            val tabName = regionNames[0]
                        }
                    }
                    1 -> {
                        run {
                            getAddressPresenter()!!.loadAddresses(2, cityIds[0])
                        }
                        run {
                            val tabName = regionNames[1]
                            tab.setText(tabName)
                        }
                    }
                    2 -> {
                        run {
                            getAddressPresenter()!!.loadAddresses(3, cityIds[1])
                        }
                        run {
                            val tabName = regionNames[2]
                            tab.setText(tabName)
                        }
                    }
                    3 ->
                        run {
                            tab.setText(regionNames[3])
                            getAddressPresenter()!!.loadAddresses(4, cityIds[2])
                        }
                }
            }

            override fun onTabUnselected(addressSelector: AddressSelector?, tab: AddressSelector.Tab) {
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>>) {

    }

    /**
     * The three fixed labels are copied into a new list on each call to getTagList.
     */
    companion object {
        private val tagLabels = arrayOf("家", "公司", "学校")

        fun getTagList(): List<String> {
            val labels = ArrayList<String>()
            for (i in 0 until tagLabels.size) {
                labels.add(tagLabels[i])
            }
            return labels
        }
    }

}
