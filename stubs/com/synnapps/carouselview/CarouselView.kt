// Stand-in for the CarouselView widget library, which no registry serves: only the members that
// the app calls. It shows one page for each of pageCount, filled by the ImageListener, side by side
// in a horizontal scroll, and reports a tap on a page to the ImageClickListener.
package com.synnapps.carouselview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

interface ImageListener {
    fun setImageForPosition(position: Int, imageView: ImageView)
}

interface ImageClickListener {
    fun onClick(position: Int)
}

class CarouselView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val pages = LinearLayout(context)
    private var imageListener: ImageListener? = null
    private var imageClickListener: ImageClickListener? = null

    var pageCount: Int = 0
        set(value) {
            field = value
            fillPages()
        }

    init {
        addView(pages)
    }

    fun setImageListener(listener: ImageListener) {
        imageListener = listener
        fillPages()
    }

    fun setImageClickListener(listener: ImageClickListener) {
        imageClickListener = listener
    }

    private fun fillPages() {
        pages.removeAllViews()
        val listener = imageListener ?: return
        for (position in 0 until pageCount) {
            val page = ImageView(context)
            page.scaleType = ImageView.ScaleType.CENTER_CROP
            listener.setImageForPosition(position, page)
            page.setOnClickListener { imageClickListener?.onClick(position) }
            pages.addView(page, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, LayoutParams.MATCH_PARENT))
        }
    }
}
