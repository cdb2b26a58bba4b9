// What the Kotlin Android Extensions plugin would generate for layout_single_feed_comment_dialog_fragment.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_single_feed_comment_dialog_fragment

import com.brivira.pro.R

/**
 * Fragment.getView() is null before onCreateView returns and after onDestroyView, and the !! then
 * throws a NullPointerException. A lookup that finds no view under the id throws the same way.
 */
val androidx.fragment.app.Fragment.iv_close: android.widget.ImageView
    get() = view?.findViewById<android.widget.ImageView>(R.id.iv_close)!!
val androidx.fragment.app.Fragment.tv_title: android.widget.TextView
    get() = view?.findViewById<android.widget.TextView>(R.id.tv_title)!!
val androidx.fragment.app.Fragment.tv_no_data: android.widget.TextView
    get() = view?.findViewById<android.widget.TextView>(R.id.tv_no_data)!!
val androidx.fragment.app.Fragment.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout
    get() = view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)!!
val androidx.fragment.app.Fragment.recycler_comment: androidx.recyclerview.widget.RecyclerView
    get() = view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_comment)!!
/**
 * EmptyHolderView is an app class, and the call site casts the found view to it. A view of a
 * different class under emptyView fails with a ClassCastException.
 */
val androidx.fragment.app.Fragment.emptyView: com.brivira.pro.view.commonUI.EmptyHolderView
    get() = view?.findViewById<com.brivira.pro.view.commonUI.EmptyHolderView>(R.id.emptyView)!!
