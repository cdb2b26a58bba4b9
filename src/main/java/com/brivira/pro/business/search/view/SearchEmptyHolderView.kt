/*
 * Frame view shown when a search has no results. Whichever constructor runs, it inflates the same
 * layout into itself, so every child looked up by id later exists. Callers switch between two
 * panels with setLayoutStatue, then fill in the image, text and an optional button. They may also
 * add related-word views to the exposed container. Each method looks its child up by id on every
 * call and keeps no cached reference.
 */
package com.brivira.pro.business.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivira.pro.R

class SearchEmptyHolderView : FrameLayout {
    constructor(context: Context) : super(context){
        View.inflate(context, R.layout.layout_search_empty_holder_view, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        View.inflate(context, R.layout.layout_search_empty_holder_view, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle){
        View.inflate(context, R.layout.layout_search_empty_holder_view, this)
    }

    /**
     * true shows rl_show_null and hides ll_search_empty, and false does the reverse, so exactly
     * one of the two panels is visible after any call.
     */
    fun setLayoutStatue(isShow: Boolean){
        if (isShow){
            findViewById<RelativeLayout>(R.id.rl_show_null).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_show_null).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_search_empty).visibility = View.VISIBLE
        }
    }

    /**
     * Also forces the image visible, and no method here hides it again.
     */
    fun setImage(resId: Int){
        findViewById<ImageView>(R.id.iv_search_holder_image).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_search_holder_image).setImageResource(resId)
    }

    fun setText(text: String){
        findViewById<TextView>(R.id.tv_search_text).text = text
    }

    /**
     * The button becomes visible only through this call, and a second call replaces the earlier
     * listener.
     */
    fun setButton(text: String, clickListener: OnClickListener){
        findViewById<TextView>(R.id.tv_search_button).apply {
            this.visibility = View.VISIBLE
            this.text = text
            this.setOnClickListener(clickListener)
        }
    }

    fun getRelateContainer() = findViewById<LinearLayout>(R.id.ll_relate_word)

    fun getDividerView() = findViewById<View>(R.id.divider)

}
