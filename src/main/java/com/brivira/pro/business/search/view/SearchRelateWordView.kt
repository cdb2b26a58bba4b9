/*
 * Frame view that lists related search words as clickable tags in a flow layout, under an optional
 * title and an optional no-data notice. showRelatedWords does all the work in one pass. It sets
 * both headers, builds a fresh adapter over the given words, and attaches a click listener that
 * maps a tapped position back into the same list.
 */
package com.brivira.pro.business.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.brivira.pro.R
import com.brivira.pro.business.search.RelateWordClickListener
import com.brivira.pro.business.search.view.flowlayout.FlowLayout
import com.brivira.pro.business.search.view.flowlayout.TagAdapter
import com.brivira.pro.business.search.view.flowlayout.TagFlowLayout

class SearchRelateWordView : FrameLayout {

    /**
     * Replaced on every showRelatedWords call, so it always refers to the adapter for the latest
     * words.
     */
    private var tagAdapter:TagAdapter<String>?= null
    constructor(context: Context) : super(context){
        View.inflate(context, R.layout.layout_search_relate_word_view, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        View.inflate(context, R.layout.layout_search_relate_word_view, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle){
        View.inflate(context, R.layout.layout_search_relate_word_view, this)
    }


    /**
     * noDate sets the title text, not the no-data notice, which showNoData alone toggles. A null
     * or empty noDate hides the title.
     */
    fun showRelatedWords(noDate: String?, words:List<String>, showNoData: Boolean, clickListener: RelateWordClickListener?){


        findViewById<TextView>(R.id.tv_no_data).visibility = if(showNoData) View.VISIBLE else View.GONE
        if (!noDate.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_title).apply {
                this.visibility = View.VISIBLE
                this.text = noDate
            }
        }else{

            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

        tagAdapter = object  : TagAdapter<String>(words){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Inflated with attachToRoot false so that the flow layout adds each tag view
                // itself.
                val tf: View = LayoutInflater.from(context).inflate(R.layout.search_history_item_layout,
                findViewById(R.id.tag_flow),false)
                val tv = tf.findViewById<View>(R.id.tv_search_history_item) as TextView
                // The label is read from words by position rather than from t.
                tv.setText(words[position])
                return tf
            }

        }

        findViewById<TagFlowLayout>(R.id.tag_flow).adapter = tagAdapter

        findViewById<TagFlowLayout>(R.id.tag_flow).setOnTagClickListener(
            TagClickListener(clickListener, words)
        )
        
    }

    /**
     * Nested without inner, so it keeps only the listener and word list, not the outer view. With
     * a null listener, taps do nothing.
     */
    private class TagClickListener(val listener: RelateWordClickListener?, val words:List<String>):TagFlowLayout.OnTagClickListener{
        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?) {
            listener?.onRelateWordClick(words[position])
        }

    }

}
