/*
 * A horizontal pair of labels, a left title and a right value, inflated from one layout and
 * optionally given text and colors from XML attributes. After construction, callers set the right
 * value through setRightText. That method either shows a grey placeholder hint for empty values or
 * sets the text and posts a TextGravityFixer for the label.
 */
package com.jalrevio.erp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.TextGravityFixer

class CustomShowInfoLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0
) : LinearLayout(context, attributeSet, defAttrStyle) {

    private lateinit var leftLabel: TextView
    /**
     * Public so callers can style the value label directly; it is lateinit and unset in the layout
     * editor.
     */
    lateinit var rightLabel: TextView

    init {
        if (!isInEditMode) {
            orientation = HORIZONTAL
            val rootView = LayoutInflater.from(context).inflate(R.layout.layout_show_information, this, true)
            leftLabel = rootView.findViewById(R.id.tv_left_title)
            rightLabel = rootView.findViewById(R.id.tv_right_title)
            val typedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.CustomShowInfoLayout, defAttrStyle, 0)
            // Only attributes actually present are visited, so the color fallbacks apply only when
            // a present attribute cannot be resolved.
            val indexMapper = ShowInfoAttrIndexMapper(typedArray)
            (0 until typedArray.indexCount).asSequence().map(indexMapper).forEach {
                when (it) {
                    R.styleable.CustomShowInfoLayout_left_label -> leftLabel.text = typedArray.getString(it)
                    R.styleable.CustomShowInfoLayout_left_color -> leftLabel.setTextColor(
                        typedArray.getColor(it, ContextCompat.getColor(getContext(), R.color.black_A8ABB0))
                    )
                    R.styleable.CustomShowInfoLayout_right_label -> rightLabel.text = typedArray.getString(it)
                    R.styleable.CustomShowInfoLayout_right_color -> rightLabel.setTextColor(
                        typedArray.getColor(it, ContextCompat.getColor(getContext(), R.color.black_00A5FF))
                    )
                }
            }
            typedArray.recycle()
        }
    }

    /**
     * The parameter named context holds the text, so resources are looked up through this.context.
     */
    fun setRightText(context: CharSequence?, forceHintMode: Boolean = false, textOnEmpty: String? = "暂无数据") {
        if (forceHintMode) {
            rightLabel.hint = textOnEmpty
            rightLabel.setHintTextColor(ContextCompat.getColor(this.context, R.color.black_D3D5D7))
            // In hint mode, null, blank or the literal string "null" clears the text so the
            // placeholder shows, for example "null" displays the default placeholder.
            if (context.isNullOrBlank() || context == "null") {
                rightLabel.text = null
            } else {
                rightLabel.text = context
            }
        } else {
            rightLabel.text = context
            // The fixer is posted, so it runs on the label's message queue after the new text is
            // set.
            rightLabel.post(TextGravityFixer(rightLabel))
        }
    }

    /**
     * Returns "" when the label has no text, including when only the hint is shown.
     */
    fun getRightContent(): String = rightLabel.text.toString().trim()
    fun setLeftLabel(context: CharSequence?) {
        leftLabel.text = context
    }

    fun setRightColor(@ColorRes colorRes: Int) {
        rightLabel.setTextColor(ContextCompat.getColor(this.context, colorRes))
    }
}
