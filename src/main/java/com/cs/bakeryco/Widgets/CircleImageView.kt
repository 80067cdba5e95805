/*
 * Draws in three layers each time onDraw runs: a background disc, the image as a circle filled by
 * a BitmapShader, and the border ring. The circle is centred in the padded area, with a radius of
 * half its shorter side. Without overlay, the image and background shrink by the border width so
 * the ring sits around them. toBitmap gives the shader a bitmap for the current drawable, drawing
 * any non-bitmap drawable into a new one.
 */
package com.cs.bakeryco.Widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cs.bakeryco.R
import kotlin.math.max
import kotlin.math.min

/**
 * An ImageView that shows its image centre-cropped into a circle, with an optional border
 * (civ_border_width/civ_border_color, drawn over the image when civ_border_overlay) and a fill
 * colour behind transparent parts (civ_circle_background_color, or the older civ_fill_color).
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val shaderMatrix = Matrix()
    private var borderWidth = 0
    private var borderOverlay = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0)
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0)
        borderPaint.color = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK)
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false)
        // civ_circle_background_color wins; civ_fill_color is read only as its default, and the
        // fill is transparent when neither is set.
        backgroundPaint.color = a.getColor(
            R.styleable.CircleImageView_civ_circle_background_color,
            a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT)
        )
        // Elevation is changed only when the attribute is present, which keeps any value set
        // elsewhere.
        if (a.hasValue(R.styleable.CircleImageView_civ_elevation)) {
            elevation = a.getDimension(R.styleable.CircleImageView_civ_elevation, 0f)
        }
        a.recycle()
        // The scale type is fixed to CENTER_CROP, which onDraw imitates with its own matrix.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // Nothing is drawn when the padding leaves no room.
        if (w <= 0 || h <= 0) return
        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h / 2f
        // A 200 by 100 area gives radius 50; with a 4 px border and no overlay, the image radius
        // is 46.
        val outer = min(w, h) / 2f
        val inner = if (borderOverlay) outer else outer - borderWidth
        if (backgroundPaint.color != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, inner, backgroundPaint)
        }
        val bitmap = toBitmap(drawable)
        // inner is not positive when the border is at least as wide as the radius; then only the
        // ring is drawn.
        if (bitmap != null && inner > 0) {
            // centre-crop the bitmap into the circle's square
            val side = inner * 2
            // The larger scale makes the bitmap cover the square: a 100 by 50 bitmap with side 92
            // gives max(0.92, 1.84) = 1.84, so 184 by 92, centred and cut by the circle.
            val scale = max(side / bitmap.width, side / bitmap.height)
            shaderMatrix.setScale(scale, scale)
            shaderMatrix.postTranslate(cx - bitmap.width * scale / 2f, cy - bitmap.height * scale / 2f)
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            shader.setLocalMatrix(shaderMatrix)
            bitmapPaint.shader = shader
            canvas.drawCircle(cx, cy, inner, bitmapPaint)
        }
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth.toFloat()
            // A stroke is centred on its path, so the radius is inset by half the width to keep
            // the whole ring inside the view.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint)
        }
    }

    private fun toBitmap(d: Drawable?): Bitmap? {
        if (d == null) return null
        // A BitmapDrawable's own bitmap is used without drawing a new one.
        if (d is BitmapDrawable) return d.bitmap
        // Colours, and drawables without a size of their own, are drawn at the view's size, at
        // least 1 px.
        val bw = if (d is ColorDrawable || d.intrinsicWidth <= 0) max(width, 1) else d.intrinsicWidth
        val bh = if (d is ColorDrawable || d.intrinsicHeight <= 0) max(height, 1) else d.intrinsicHeight
        val bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        val old = d.copyBounds()
        d.setBounds(0, 0, bw, bh)
        d.draw(c)
        // The drawable's old bounds are put back, so drawing it here does not move it elsewhere.
        d.bounds = old
        return bitmap
    }
}
