// What the Kotlin Android Extensions plugin would generate for layout_simple_pager_indicator.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_simple_pager_indicator

import com.brivira.pro.R

val android.view.View.indicator_recycler: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.indicator_recycler)
