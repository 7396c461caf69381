package com.obsatix.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops the centre square of the picture and cuts it to a circle.
 */
class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        // The offsets centre the square. For example, 300×200 gives size 200, a left offset of 50
        // and a top offset of 0.
        val squared = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // A circle of radius size/2 at the centre fills the square edge to edge. The corners stay
        // transparent in the ARGB_8888 result.
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (squared != source) squared.recycle()
        source.recycle()
        return result
    }

    /**
     * The key is the same for every instance, as the transform takes no parameters.
     */
    override fun key() = "circle"
}
