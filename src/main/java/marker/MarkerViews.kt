package marker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalrevio.erp.entity.Engineer

/**
 * When true, project markers are drawn from a view that shows the project's name instead of the
 * fixed state icons.
 */
var isMerge = false

/**
 * The marker view of one project: its short name (or full name) on a coloured label.
 */
fun getViewBitmap(context: Context, engineer: Engineer): View {
    val label = TextView(context)
    label.text = engineer.project_nickname ?: engineer.project_name
    label.setTextColor(Color.WHITE)
    label.setBackgroundColor(Color.parseColor("#2F80ED"))
    label.gravity = Gravity.CENTER
    label.setPadding(12, 6, 12, 6)
    return label
}
