package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.AttributeSet

/**
 * The scrolling text line of the banner page (CommandBannerActivity): a MultipleTextView under this name.
 */
class MultipleScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MultipleTextView(context, attrs)
