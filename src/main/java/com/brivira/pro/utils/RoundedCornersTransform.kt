/*
 * A Glide bitmap transformation that center-crops the image to the requested size. It then paints
 * the image through a shader into a same-size ARGB_8888 bitmap as a rounded rectangle, so pixels
 * outside the rounded shape are not drawn.
 */
package com.brivira.pro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornersTransform() : BitmapTransformation() {
    /**
     * Corner radius in pixels; the no-argument constructor leaves it at 0, which gives square
     * corners.
     */
    private var radius = 0f

    constructor(context: Context, radius: Float) : this() {
        this.radius = radius
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For example, a 400x200 source with a 100x100 target is scaled to 200x100, and its middle
        // 100x100 is kept before rounding.
        val bitmap: Bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return toRoundedBitmap(pool, bitmap)
    }

    private fun toRoundedBitmap(pool: BitmapPool?, bitmap: Bitmap): Bitmap {
        // reuse a pooled bitmap when one is available
        var output: Bitmap? = pool?.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        if (output == null) {
            output = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(output!!)
        val paint = Paint()
        // The rectangle below matches the bitmap's size exactly, so the shader never samples
        // outside the image.
        paint.shader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rect = RectF(
            0.0f,
            0.0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat()
        )
        canvas.drawRoundRect(rect, radius, radius, paint)
        return output
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
}
