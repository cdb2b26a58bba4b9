/*
 * Opens share dialogs through UrlRouter and attaches a thumbnail when an image address is given.
 * Each method asks Glide to download the image into a file, and the share is opened from the
 * request listener. On success the file is decoded into a Bitmap. On a load failure, or on any
 * exception while decoding, the share opens with a null bitmap. An empty or null image address
 * skips the download and shares at once without a bitmap.
 */
package com.brivira.pro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileInputStream

class ShareUtils {

    companion object {
        /**
         * Shares a product page: skuId is placed in the query string of a fixed share page, so
         * skuId 123 gives a link ending in skuId=123&type=goods&from=share.
         */
        @JvmStatic
        fun shareGoods(context: Context, skuId: String, title: String, content: String, imageUrl: String, index: Int) {
            val url = "https://app.example/h5/#/pages/weapp/weapp?skuId=${skuId}&type=goods&from=share"
            if (!TextUtils.isEmpty(imageUrl)) {
                // preload(150, 150) at the end of this chain starts the request; the result
                // reaches the share only through the listener below.
                Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .listener(object : RequestListener<File> {
                        // A failed download still opens the share, only without an image.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            UrlRouter.getInstance().openShare(url, title, content, null, index)
                            // Returning false leaves Glide's normal failure handling in place; the
                            // listener does not consume the event.
                            return false
                        }

                        // resource is the downloaded file, read back here as a stream.
                        override fun onResourceReady(
                            resource: File,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Decoding and BitmapUtils.compress run inside the try, so any
                            // exception falls back to a share without an image; use closes the
                            // stream whether or not decoding succeeds.
                            try {
                                UrlRouter.getInstance().openShare(url, title, content, BitmapUtils.compress(
                                    FileInputStream(resource).use { BitmapFactory.decodeStream(it) }
                                ), index)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                                // The fallback keeps the same url, title, content and index, so
                                // only the picture is missing.
                                UrlRouter.getInstance().openShare(url, title, content, null, index)
                            }

                            return false
                        }

                    }).preload(150, 150)
            } else {
                UrlRouter.getInstance().openShare(url, title, content, null, index)
            }
        }

        /**
         * Shares an arbitrary page; the page address, title and content pass through to openShare
         * unchanged and may be null.
         */
        @JvmStatic
        fun shareUrl(context: Context, pageUrl: String?, title: String?, content: String?, imageUrl: String?, index: Int) {
            if (!TextUtils.isEmpty(imageUrl)) {
                // protocol-relative image URLs get an https scheme
                val prefix = imageUrl?.substring(0, 2)
                // TextUtils.isEmpty is true for null, so imageUrl is non-null here; an address
                // starting with // gets https: in front, and any other address is used as given.
                val httpUrl: String = if (prefix == "//") {
                    "https:" + imageUrl
                } else {
                    imageUrl.toString()
                }
                // Glide loads the normalised httpUrl, not the raw imageUrl.
                Glide.with(context)
                    .downloadOnly()
                    .load(httpUrl)
                    .listener(object : RequestListener<File> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            UrlRouter.getInstance().openShare(pageUrl, title, content, null, index)
                            return false
                        }

                        override fun onResourceReady(
                            resource: File,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Same decode-then-compress path as shareGoods, with the caller's page
                            // address in place of a built one.
                            try {
                                UrlRouter.getInstance().openShare(pageUrl, title, content, BitmapUtils.compress(
                                    FileInputStream(resource).use { BitmapFactory.decodeStream(it) }
                                ), index)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                                UrlRouter.getInstance().openShare(pageUrl, title, content, null, index)
                            }

                            return false
                        }

                    }).preload(150, 150)
            } else {
                UrlRouter.getInstance().openShare(pageUrl, title, content, null, index)
            }
        }

        /**
         * Shares a fixed page address, so only title, content, image and index vary between calls.
         */
        @JvmStatic
        fun shareImage(context: Context, title: String, content: String, imageUrl: String, index: Int) {
            val url = "https://app.example/community#/equityCard"
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .listener(object : RequestListener<File> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            UrlRouter.getInstance().openShare(url, title, content, null, index)
                            return false
                        }

                        override fun onResourceReady(
                            resource: File,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            try {
                                UrlRouter.getInstance().openShare(url, title, content, BitmapUtils.compress(
                                    FileInputStream(resource).use { BitmapFactory.decodeStream(it) }
                                ), index)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                                UrlRouter.getInstance().openShare(url, title, content, null, index)
                            }

                            return false
                        }

                    }).preload(150, 150)
            } else {
                UrlRouter.getInstance().openShare(url, title, content, null, index)
            }
        }

        /**
         * Mini program share: it takes a path and a page address instead of an index, and both
         * callbacks end in openMiniProgramShare.
         */
        @JvmStatic
        fun shareMiniProgram(context: Context, title: String, content: String, imageUrl: String, path: String, pageUrl: String) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .listener(object : RequestListener<File> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            UrlRouter.getInstance().openMiniProgramShare(title, content, path, pageUrl, null)
                            return false
                        }

                        override fun onResourceReady(
                            resource: File,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            try {
                                // decodeStream returns null for an undecodable file, and assigning
                                // that to the non-null Bitmap type throws NullPointerException,
                                // which the catch below turns into a share without an image; the
                                // bitmap is passed on uncompressed.
                                val bitmap: Bitmap = FileInputStream(resource).use { BitmapFactory.decodeStream(it) }
                                UrlRouter.getInstance().openMiniProgramShare(title, content, path, pageUrl, bitmap)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                                UrlRouter.getInstance().openMiniProgramShare(title, content, path, pageUrl, null)
                            }

                            return false
                        }

                    }).preload(150, 150)
            } else {
                UrlRouter.getInstance().openMiniProgramShare(title, content, path, pageUrl, null)
            }
        }
    }

}
