/*
 * Shows a feed item's comments in a RecyclerView, one inflated row per entry of an in-memory list.
 * setComments replaces the list and appendComments extends it, and each of them redraws every row;
 * bindComment then fills a row from the comment at its position. The listener given to
 * setCommentListener is handed to each row's relay view only when that row is bound, so it has to
 * be set before binding to reach every row.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnIndexSelectedListener
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse
import com.brivira.pro.business.recommend.view.CommentPhotoView
import com.brivira.pro.business.recommend.view.CommentRelayView

class CommentAdapter(private val context: Context)
    : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * Backing list for getItemCount and bindComment; it changes only through setComments and
     * appendComments, and each of them notifies the adapter after the change.
     */
    private val comments = mutableListOf<SingleFeedCommentResponse.Comments>()

    /**
     * Stays null until setCommentListener is called, and while it is null, null is what relay
     * views receive at bind time.
     */
    private var commentListener: OnIndexSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        createCommentViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        bindComment(holder, position)
    }

    override fun getItemCount(): Int = comments.size

    fun setComments(list: List<SingleFeedCommentResponse.Comments>) {
        comments.clear()
        comments.addAll(list)
        notifyDataSetChanged()
    }

    fun appendComments(list: List<SingleFeedCommentResponse.Comments>) {
        comments.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself rather than a copy, so the caller sees later set and append
     * calls.
     */
    fun getComments(): List<SingleFeedCommentResponse.Comments> = comments

    fun setCommentListener(listener: OnIndexSelectedListener) {
        commentListener = listener
    }

    fun createCommentViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_single_feed_comment_item_view, parent, false)
        return CommentViewHolder(view)
    }

    fun bindComment(holder: CommentViewHolder, position: Int) {
        val data = comments[position]

        // Crops the avatar to a circle and shows the logged-out avatar icon both while loading and
        // when the load fails.
        val options = RequestOptions.bitmapTransform(CircleCrop())
        options.placeholder(R.mipmap.icon_logout_avatar).error(R.mipmap.icon_logout_avatar)

        Glide.with(context).load(data.userImage)
            .apply(options)
            .into(holder.avatarView)

        holder.nickNameView.text = data.nickName
        holder.timeView.text = data.creationTime
        holder.contentView.text = data.content
        holder.photoView.setPhotos(data.commentMediaInfoVOList, data.content)
        holder.relayView.bindComment(data, position, commentListener)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val nickNameView: TextView = itemView.findViewById(R.id.tv_nick_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val contentView: TextView = itemView.findViewById(R.id.tv_comment)
        val photoView: CommentPhotoView = itemView.findViewById(R.id.comment_photo)
        val relayView: CommentRelayView = itemView.findViewById(R.id.comment_relay)
    }
}
