/*
 * Test screen that builds the arguments for PayDialogFragment from a typed SKU and two radio
 * choices. The radio listeners update productType and payMode, and the pay button reads them to
 * validate input and fill the Bundle. Benefit products get fixed price and title values.
 */
package com.brivira.pro.business.mine.test

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import com.blankj.utilcode.util.ToastUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.pay.PayDialogFragment

class TestPayActivity : BaseEmptyActivity() {
    /**
     * 1 means a goods product and 0 a benefit product; the initial value of 1 assumes the goods
     * option starts checked.
     */
    var productType: Int = 1
    set(value) {
        field = value
    }
    get() {

        return field
    }
    /**
     * 1 is chosen by rbtn_pay and 0 by rbtn_all_pay; it passes straight through as AFFORD_TYPE for
     * goods.
     */
    var payMode: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_test_pay
    }

    override fun initData() {
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.rbtn_goods -> productType = 1
                R.id.rbtn_benefit -> productType = 0
            }
        }
        findViewById<RadioGroup>(R.id.rg_pay_type).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.rbtn_pay -> payMode = 1
                R.id.rbtn_all_pay -> payMode = 0
            }
        }
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_test_pay).setOnClickListener {
            val testSku = findViewById<EditText>(R.id.et_test_sku)
            var tempSku = testSku.text.toString().trim()
            if (tempSku.isEmpty()) {
                ToastUtils.make().show("SKU不能为空！")
                return@setOnClickListener
            }
            // Benefit with full payment (0, 0) is rejected, which is why the benefit branch below
            // can hard-code AFFORD_TYPE 1.
            if (productType == 0 && payMode == 0) {
                ToastUtils.make().show("权益商品不支持全款！")
                return@setOnClickListener
            }
            val df = PayDialogFragment()
            // Style 0 is DialogFragment.STYLE_NORMAL; the full-screen look comes from the theme.
            df.setStyle(0, R.style.dialogFullScreen)
            val bundle = Bundle()
            // For example, SKU "123" with goods and full payment gives extra_goods_sku "123" and
            // AFFORD_TYPE 0. A benefit SKU instead gets an empty image URL, price "10.00" and
            // AFFORD_TYPE 1.
            if (productType == 0) {
                bundle.putString("extra_benefit_sku", tempSku)
                bundle.putString("extra_image_url", "")
                bundle.putString("extra_price", "10.00")
                bundle.putString("extra_title", "权益测试商品")
                bundle.putInt("AFFORD_TYPE", 1)

            } else {
                bundle.putString("extra_goods_sku", tempSku)
                bundle.putInt("AFFORD_TYPE", payMode)
            }
            df.arguments = bundle
            df.show(supportFragmentManager, "orderDialog")
        }
    }
}
