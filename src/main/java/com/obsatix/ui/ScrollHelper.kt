/*
 * Maps the scroll offset of the observable scroll view onto a collapsing profile header,
 * recomputing every affected view from scrollY alone on each callback. onScrollChanged moves the
 * overlay, picture, title and buttons, sets the overlay alpha, and switches the toolbar background
 * between transparent and opaque. The aboveLine flag is the only state that carries over between
 * calls, so the button and title animations fire once per threshold crossing. The constructor
 * registers the callbacks, and start applies the scrollY 0 layout before any scroll arrives.
 */
package com.obsatix.ui

import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.obsatix.R
import com.obsatix.utils.ViewProviderBase
import com.obsatix.utils.findView
import com.obsatix.utils.inject
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState

/**
 * Drives the collapsing-header effect: every scroll event of observableScrollView re-derives the
 * overlay, picture, title, button and toolbar state from scrollY alone.
 */
class ScrollHelper(
        val context: ContactActivityBase,
        val toolbar: Toolbar,
                        val profilePicture: UserPicture,
        val observableScrollView: TouchableObservableScrollView,
                       val removeBtn: ImageButton,
                       val cameraBtn: ImageButton,
                       val galleryBtn: ImageView) : ViewProviderBase, ObservableScrollViewCallbacks {
    /**
     * Remembers the side of the button threshold seen last; without it every scroll event past the
     * threshold would restart the animations.
     */
    private var aboveLine = false
    private val titleView: TextView by inject(R.id.title)
    private val clickableArea: TextView by inject(R.id.titleContainer)
    /**
     * Read lazily from the theme attribute; getActionBarSize_ returns -1 if it cannot be resolved.
     */
    private val actionBarSize: Int by lazy { getActionBarSize_() }
    private val flexibleSpaceImageHeight: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.flexible_space_image_height) }
    private val flexibleSpaceButtonsOffset: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.flexible_space_buttons_offset)}
    private val titleToolbarRightOffset: Float by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_margin_start).toFloat() }
    private val toolbarColor: Int by lazy { context.resources.getColor(R.color.primary) }
    private val overlay: View by inject(R.id.overlay)

    companion object {
        public val MAX_TEXT_SCALE_DELTA = 0.3f
    }

    init {
        observableScrollView.setScrollViewCallbacks(this);
    }

    override fun <T : View> findView(id: Int): T {
        return context.findView(id)
    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        // Example: a 240px image with a 56px action bar gives a range of 184, so at scrollY 92 the
        // overlay alpha is 0.5.
        val flexibleRange = (flexibleSpaceImageHeight - actionBarSize).toFloat()

        // overlay
        val minOverlayTransitionY = actionBarSize - overlay.height
        // The overlay tracks the scroll one to one and stops once only actionBarSize of it stays
        // on screen; min(0, ...) stops it moving down when scrollY is negative.
        overlay.translationY = Math.max(minOverlayTransitionY, Math.min(0, -scrollY)).toFloat()

        // Moving at half the scroll speed gives the picture a parallax effect, with the same upper
        // clamp as the overlay.
        profilePicture.translationY = Math.max(minOverlayTransitionY, Math.min(0, -scrollY / 2)).toFloat()
        overlay.alpha = Math.max(0f, Math.min(1f, scrollY.toFloat() / flexibleRange))

        // scale title text
        clickableArea.scaleY = Math.max(0f, (flexibleRange - scrollY) / flexibleRange)
        // The ratio is capped at 0.3, so the title stays at 1.3x until the ratio falls below that:
        // with a range of 184 this happens past scrollY 128.8, and the scale reaches 1.0 at 184.
        val scale = 1 + Math.max(0f, Math.min(MAX_TEXT_SCALE_DELTA, (flexibleRange - scrollY) / flexibleRange))
        titleView.scaleX = scale
        titleView.scaleY = scale

        // translate title text
        val maxTitleTranslationY = (flexibleSpaceImageHeight - titleView.height).toFloat()
        // The title starts at the bottom of the flexible space, rises with the scroll and stops at
        // the top.
        var titleTranslationY = maxTitleTranslationY - scrollY
        titleTranslationY = Math.max(0f, titleTranslationY)
        titleView.translationY = titleTranslationY

        // This matches the overlay's translation, so the buttons stay fixed relative to the
        // overlay.
        val currentTranslationY = Math.max(minOverlayTransitionY, Math.min(0, -scrollY)).toFloat()

        listOf(removeBtn, cameraBtn, galleryBtn).forEach { btn -> btn.translationY = currentTranslationY }
        if (Math.abs(currentTranslationY) > flexibleSpaceButtonsOffset) {
            aboveLine()
        } else  {
            belowLine()
        }

        // The toolbar turns opaque only once the header's remaining height fits inside the action
        // bar; no alpha is used in between.
        if ((-scrollY + flexibleSpaceImageHeight) <= actionBarSize) {
            setBackgroundAlpha(toolbar, 1f, toolbarColor);
        } else {
            setBackgroundAlpha(toolbar, 0f, toolbarColor);
        }
    }

    public fun start() {
        onScrollChanged(0, true, false)
    }

    private fun aboveLine() {
        if (!aboveLine) {
            hideButtons()
            moveTitleRight()
            aboveLine = true
        }
    }
    private fun belowLine() {
        if (aboveLine) {
            showButtons()
            moveTitleLeft()
            aboveLine = false
        }
    }

    private fun moveTitleRight() {
        // Cancelling first keeps a quick reverse crossing from running against an animation
        // already under way.
        titleView.animate().cancel()
        titleView.animate().translationX(titleToolbarRightOffset).setDuration(200).start()
    }

    private  fun moveTitleLeft() {
        titleView.animate().cancel()
        titleView.animate().translationX(0f).setDuration(200).start()
    }
    private fun showButtons() {
        listOf(removeBtn, cameraBtn, galleryBtn).forEach { btn -> btn.animate().cancel(); btn.animate().scaleX(1f).scaleY(1f).setDuration(200).start() }
    }

    private fun hideButtons() {
        listOf(removeBtn, cameraBtn, galleryBtn).forEach { btn -> btn.animate().cancel(); btn.animate().scaleX(0f).scaleY(0f).setDuration(200).start() }
    }

    override fun onDownMotionEvent() {
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
    }

    private fun getActionBarSize_(): Int {
        val typedValue = TypedValue();
        val actionBarSizeAttr = intArrayOf(R.attr.actionBarSize);
        val indexOfAttrActionBarSize = 0;
        val a = context.obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        val actionBarSize = a.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        // The typed array has to be recycled once the dimension has been read.
        a.recycle();
        return actionBarSize
    }

    private fun setBackgroundAlpha(view: View, alpha: Float, baseColor: Int) {
        // Example: alpha 0.5 becomes 127, which is shifted into the top byte. The byte cannot
        // overlap the 24 RGB bits, so adding them gives the same result as a bitwise or.
        val a = Math.min(255, Math.max(0, (alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        view.setBackgroundColor(a + rgb)
    }
}
