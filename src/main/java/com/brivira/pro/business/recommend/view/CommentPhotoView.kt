/*
 * Shows up to nine comment photos in a three-column grid and hides itself when there are none.
 * setPhotos rebuilds the CommentPhotoAdapter on each call from the trimmed list and the feed id.
 * PhotoSpaceDecoration is a separate spacing rule for such a grid.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.CommentPhotoAdapter
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse.CommentMedia

class CommentPhotoView : FrameLayout {

    private var adapter: CommentPhotoAdapter? = null


    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_comment_photo_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_comment_photo_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_comment_photo_view, this)
    }

    fun setPhotos(photos: List<CommentMedia>?, feedId: String?) {
        // Null and empty lists both set GONE, so the view takes no space in the comment layout.
        if (photos.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_photo).layoutManager =
                GridLayoutManager(context, 3)
            // The cap allows at most three full rows: 12 photos become the first 9, while 4 photos
            // stay 4. subList is a view of the caller's list, not a copy.
            val size = photos.size.coerceAtMost(9)
            adapter = CommentPhotoAdapter(context, photos.subList(0, size),feedId)
            findViewById<RecyclerView>(R.id.recycler_photo).adapter = adapter
        }
    }


    class PhotoSpaceDecoration : RecyclerView.ItemDecoration() {

        private val spacing = SizeUtils.dp2px(2f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Leaves a 2dp gap only on the right and bottom of each photo, so the left and top
            // edges sit flush.
            outRect.set(0, 0, spacing, spacing)

        }
    }
}
