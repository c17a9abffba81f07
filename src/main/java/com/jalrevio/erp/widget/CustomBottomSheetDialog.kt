/*
 * A bottom sheet dialog that, whenever it is shown, stretches the sheet container to the window's
 * full height and puts its behavior in the expanded state, so the content opens fully instead of
 * at the peek height.
 */
package com.jalrevio.erp.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun show() {
        // The sheet is adjusted only after super.show() has set up the dialog's views.
        super.show()
        val bottomSheetDialog: BottomSheetDialog = this
        // Without a window there is no sheet to resize, so the dialog stays as the base class
        // shows it.
        val window = bottomSheetDialog.window ?: return
        // Stretch the sheet to full height and open it expanded
        val mContent = window.decorView
            .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            .apply {
                // Reassigning layoutParams, rather than only mutating them, makes the view request
                // a new layout with the MATCH_PARENT height.
                layoutParams = layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

        // BottomSheetBehavior.from reads the behavior attached to the material sheet container
        // found above.
        BottomSheetBehavior.from(mContent)
            .apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
    }
}
