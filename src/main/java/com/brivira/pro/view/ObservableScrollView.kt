package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Scroll container whose scroll offset the page follows through View.setOnScrollChangeListener
 * (the order details header fades in with it).
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
