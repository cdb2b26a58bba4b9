/*
 * Inflates a layout holding a price text and a separate line view, sets the text and optional
 * colour, then sizes the line view to the drawn width of that text.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brivira.pro.R

class JdPriceView : FrameLayout {

    constructor(context: Context): super(context) {
        View.inflate(context, R.layout.layout_jd_price_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_jd_price_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_jd_price_view, this)
    }


    /**
     * A null price leaves the view untouched; a colorRes of 0 or below keeps the layout's own
     * colours for both the text and the line, and only a positive resource id recolours both.
     */
    fun setPrice(price: String?, colorRes: Int = 0) {
        if (price == null) return


        val priceTxtView = findViewById<TextView>(R.id.tv_jd_price)
        priceTxtView.text = price
        if (colorRes > 0) {
            priceTxtView.setTextColor(context.resources.getColor(colorRes))
            val lineView = findViewById<View>(R.id.line)
            lineView.setBackgroundColor(context.resources.getColor(colorRes))
        }

        priceTxtView.post(Runnable {
            val widthLineF = priceTxtView.paint.measureText(priceTxtView.text.toString())
            findViewById<View>(R.id.line).run {
                val params = layoutParams
                params.width = widthLineF.toInt()
                layoutParams = params
            }
        })
    }
}
