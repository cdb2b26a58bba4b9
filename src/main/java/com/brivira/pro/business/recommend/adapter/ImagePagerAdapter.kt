/*
 * Pages through a list of image URLs, creating one ImageView per page when the pager asks for it
 * and removing that view when the page is dropped.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

class ImagePagerAdapter(private val context: Context,
                        private val images: MutableList<String>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the ImageView itself as the page key, so a view matches a key
        // only when it is that same view.
        return view == obj
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val img = ImageView(context)
        Glide.with(context)
                .load(images[position])
                .into(img)
        container.addView(img)
        return img
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ImageView)
    }
}
