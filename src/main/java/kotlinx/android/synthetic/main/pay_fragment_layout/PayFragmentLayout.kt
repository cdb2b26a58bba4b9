// What the Kotlin Android Extensions plugin would generate for layout pay_fragment_layout (the plugin does not run in this build).
package kotlinx.android.synthetic.main.pay_fragment_layout

import com.brivira.pro.R

/**
 * view!! throws a NullPointerException when the fragment has no view, that is, before onCreateView
 * returns or after onDestroyView. These getters may therefore be read only while the view exists,
 * and each read searches it again.
 */
val androidx.fragment.app.Fragment.cb_buy_pay_type: android.widget.CheckBox get() = view!!.findViewById(R.id.cb_buy_pay_type)
val androidx.fragment.app.Fragment.cb_check_user_pay: android.widget.CheckBox get() = view!!.findViewById(R.id.cb_check_user_pay)
/**
 * cb_show_doc shares its prefix with the two CheckBoxes but is declared as a TextView. CheckBox
 * extends TextView, so the lookup succeeds whether the XML holds a TextView or a CheckBox, but the
 * checked state cannot be reached through this getter.
 */
val androidx.fragment.app.Fragment.cb_show_doc: android.widget.TextView get() = view!!.findViewById(R.id.cb_show_doc)
val androidx.fragment.app.Fragment.iv_pay_goods_loading: android.widget.ImageView get() = view!!.findViewById(R.id.iv_pay_goods_loading)
val androidx.fragment.app.Fragment.iv_pay_ico: android.widget.ImageView get() = view!!.findViewById(R.id.iv_pay_ico)
val androidx.fragment.app.Fragment.ll_afford_buy: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_afford_buy)
/**
 * ll_check_address and ll_pay_type carry a linear-layout prefix but are read as RelativeLayout.
 * The cast follows the declared type, so the XML must hold a RelativeLayout under both ids.
 */
val androidx.fragment.app.Fragment.ll_check_address: android.widget.RelativeLayout get() = view!!.findViewById(R.id.ll_check_address)
val androidx.fragment.app.Fragment.ll_close_img: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_close_img)
val androidx.fragment.app.Fragment.ll_more_content: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_more_content)
val androidx.fragment.app.Fragment.ll_pay_type: android.widget.RelativeLayout get() = view!!.findViewById(R.id.ll_pay_type)
/**
 * The type parameter is inferred from the declared property type, so library and app classes such
 * as LottieAnimationView need no explicit type argument.
 */
val androidx.fragment.app.Fragment.lottie_pay_loading: com.airbnb.lottie.LottieAnimationView get() = view!!.findViewById(R.id.lottie_pay_loading)
val androidx.fragment.app.Fragment.rl_order_pay: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_order_pay)
val androidx.fragment.app.Fragment.rl_pay_to_id: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_pay_to_id)
val androidx.fragment.app.Fragment.rl_show_pay_goods_loading: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_show_pay_goods_loading)
val androidx.fragment.app.Fragment.rl_show_pay_loading: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_show_pay_loading)
val androidx.fragment.app.Fragment.rv_afford_all_buy: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.rv_afford_all_buy)
val androidx.fragment.app.Fragment.sv_goods_details: android.widget.ScrollView get() = view!!.findViewById(R.id.sv_goods_details)
val androidx.fragment.app.Fragment.tv_bill_money: android.widget.TextView get() = view!!.findViewById(R.id.tv_bill_money)
val androidx.fragment.app.Fragment.tv_check_money: android.widget.TextView get() = view!!.findViewById(R.id.tv_check_money)
/**
 * SwitchNumber is an app view class, so the found view is cast to it. Despite the tv_ prefix, a
 * plain TextView under this id would fail with a ClassCastException.
 */
val androidx.fragment.app.Fragment.tv_goods_switch_number: com.brivira.pro.view.number.SwitchNumber get() = view!!.findViewById(R.id.tv_goods_switch_number)
val androidx.fragment.app.Fragment.tv_pay_price: android.widget.TextView get() = view!!.findViewById(R.id.tv_pay_price)
val androidx.fragment.app.Fragment.tv_pay_text: android.widget.TextView get() = view!!.findViewById(R.id.tv_pay_text)
val androidx.fragment.app.Fragment.tv_show_pay_loading_text: android.widget.TextView get() = view!!.findViewById(R.id.tv_show_pay_loading_text)
val androidx.fragment.app.Fragment.tv_to_user_knowledge: android.widget.TextView get() = view!!.findViewById(R.id.tv_to_user_knowledge)
