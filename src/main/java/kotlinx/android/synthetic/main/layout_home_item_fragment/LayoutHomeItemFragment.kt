// What the Kotlin Android Extensions plugin would generate for layout_home_item_fragment.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_home_item_fragment

import com.brivira.pro.R

val androidx.fragment.app.Fragment.feed_recycler: androidx.recyclerview.widget.RecyclerView
    get() = view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.feed_recycler)!!
