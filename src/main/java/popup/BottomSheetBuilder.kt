/*
 * Builds a PopupWindow around an inflated layout and shows it beside an anchor view, optionally
 * darkening the host activity meanwhile. apply() hands content, size, a transparent background and
 * a dismiss listener to the window, so it runs after setContentView and before showing.
 * showAtAnchorView measures the content, turns the gravity codes into drop-down offsets and adds
 * the dim overlay that the dismiss listener later removes.
 */
package popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow set up in builder style: setContentView(layout)…apply(), then findViewById,
 * showAtAnchorView and dismiss. With the background dim on, the activity's window is darkened
 * by dimValue while the popup shows.
 * showAtAnchorView gravities: vertical 0 centre, 1 above, 2 below, 3 align top, 4 align bottom;
 * horizontal 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 */
class BottomSheetBuilder(private val context: Context) {
    private val popupWindow = PopupWindow(context)
    private var contentView: View? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var dimEnabled = false
    /**
     * Fraction of full opacity for the black overlay: 0.7 gives alpha (255 * 0.7).toInt() = 178.
     */
    private var dimValue = 0.7f
    /**
     * The overlay now on the decor view. It is non-null while dimmed, which stops a second show
     * from stacking overlays and tells clearDim what to remove.
     */
    private var dimDrawable: ColorDrawable? = null

    fun setContentView(layoutId: Int): BottomSheetBuilder {
        // Inflated with no parent, so the layout root's own width and height attributes are
        // dropped and setWidth and setHeight decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutId, null)
        return this
    }

    fun setWidth(width: Int): BottomSheetBuilder {
        this.width = width
        return this
    }

    fun setHeight(height: Int): BottomSheetBuilder {
        this.height = height
        return this
    }

    fun setAnimationStyle(style: Int): BottomSheetBuilder {
        popupWindow.animationStyle = style
        return this
    }

    fun setFocusAndOutsideEnable(enable: Boolean): BottomSheetBuilder {
        popupWindow.isFocusable = enable
        popupWindow.isOutsideTouchable = enable
        return this
    }

    fun setBackgroundDimEnable(enable: Boolean): BottomSheetBuilder {
        dimEnabled = enable
        return this
    }

    fun setDimValue(dimValue: Float): BottomSheetBuilder {
        this.dimValue = dimValue
        return this
    }

    fun apply(): BottomSheetBuilder {
        popupWindow.contentView = contentView
        popupWindow.width = width
        popupWindow.height = height
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Without apply() this listener is missing, and a dim overlay would stay after the popup
        // is dismissed.
        popupWindow.setOnDismissListener { clearDim() }
        return this
    }

    fun <T : View> findViewById(id: Int): T = contentView!!.findViewById<T>(id)!!

    fun showAtAnchorView(anchor: View?, verticalGravity: Int, horizontalGravity: Int) =
        showAtAnchorView(anchor, verticalGravity, horizontalGravity, 0, 0)

    fun showAtAnchorView(anchor: View?, verticalGravity: Int, horizontalGravity: Int, x: Int, y: Int) {
        val content = contentView ?: return
        if (anchor == null) return
        // Positive sizes are measured exactly, while WRAP_CONTENT or MATCH_PARENT are measured
        // unbounded, giving the content's natural size.
        content.measure(measureSpec(width), measureSpec(height))
        val popupWidth = if (width > 0) width else content.measuredWidth
        val popupHeight = if (height > 0) height else content.measuredHeight
        // Offsets are relative to showAsDropDown's spot under the anchor's bottom-left corner.
        // With anchor height 100 and popup height 300, code 1 gives -400, so the popup ends at the
        // anchor's top, and the centre case gives -200, so both centres sit 50 below the anchor's
        // top.
        val yOffset = when (verticalGravity) {
            1 -> -(anchor.height + popupHeight)
            2 -> 0
            3 -> -anchor.height
            4 -> -popupHeight
            else -> -(anchor.height + popupHeight) / 2
        }
        // Anchor width 200 and popup width 120 give 40 for the centre case and 80 for code 4,
        // which aligns the right edges.
        val xOffset = when (horizontalGravity) {
            1 -> -popupWidth
            2 -> anchor.width
            3 -> 0
            4 -> anchor.width - popupWidth
            else -> (anchor.width - popupWidth) / 2
        }
        applyDim()
        popupWindow.showAsDropDown(anchor, xOffset + x, yOffset + y, Gravity.NO_GRAVITY)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    private fun measureSpec(size: Int) =
        if (size > 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    private fun applyDim() {
        val root = (context as? Activity)?.window?.decorView as? ViewGroup ?: return
        if (!dimEnabled || dimDrawable != null) return
        val dim = ColorDrawable(Color.BLACK)
        dim.setBounds(0, 0, root.width, root.height)
        dim.alpha = (255 * dimValue).toInt()
        root.overlay.add(dim)
        dimDrawable = dim
    }

    private fun clearDim() {
        val dim = dimDrawable ?: return
        ((context as? Activity)?.window?.decorView as? ViewGroup)?.overlay?.remove(dim)
        dimDrawable = null
    }
}
