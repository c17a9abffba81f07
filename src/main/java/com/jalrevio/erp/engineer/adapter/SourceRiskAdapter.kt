/*
 * Shows a two-level list of risk-source groups (view type 1) and their child entries (view type
 * 2), where each child holds an integer amount typed into an EditText. When editable, tapping a
 * group expands or collapses its children. A single shared TextWatcher writes typed text into
 * whichever child's field last gained focus, as recorded by the focus listener set in convert. The
 * watcher is added when a child row attaches to the window and removed when it detaches, so only
 * on-screen fields feed it.
 */
package com.jalrevio.erp.engineer.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.RiskSourceChild
import com.jalrevio.erp.entity.RiskSourceFather
import com.jalrevio.erp.utils.ScreenUtils

class SourceRiskAdapter(private val baseFragment: BaseFragment,
                        data: List<MultiItemEntity>,
                        private val editable: Boolean) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    private val inputMethodManager: InputMethodManager by lazy {
        baseFragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    }
    /**
     * Spacing under each child except the last one of a group: 0.5dp converted to pixels, computed
     * once on first use.
     */
    private val hairlinePx: Int by lazy {
        ScreenUtils.dpToPx(0.5f)
    }
    /**
     * Gap of 8dp in pixels, used below a collapsed group and below the last child of a group.
     */
    private val gapPx: Int by lazy {
        ScreenUtils.dpToPx(8f)
    }
    /**
     * Adapter position of the child whose amount field last gained focus; it stays -1 until a
     * field has gained focus.
     */
    private var focusedPosition = -1
    /**
     * Target child and field for the shared watcher; only onChildFocusChanged sets them.
     */
    private lateinit var tmpSon: RiskSourceChild
    private lateinit var tmpEditText: EditText

    /**
     * Type 1 is the group header layout and type 2 the child row layout; convert and the attach
     * hooks switch on these same numbers.
     */
    init {
        addItemType(1, R.layout.list_item_risk_source_father)
        addItemType(2, R.layout.list_item_risk_source_child)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Position is captured at bind time for the focus listener below. The click listener
        // reads the current position when tapped.
        val position = helper.adapterPosition
        when (helper.itemViewType) {
            1 -> {
                val father = item as RiskSourceFather
                helper.setText(R.id.tv_name, father.title)
                val tvCount: TextView = helper.getView(R.id.tv_count)
                val listContainer: View = helper.getView(R.id.cv_rcv_container)
                val lp = (listContainer as CardView).layoutParams
                val params = lp as RecyclerView.LayoutParams
                val marginBottom: Int
                // In read-only mode, groups get no click listener and no arrow, so this code never
                // toggles them.
                if (editable) {
                    // Reads adapterPosition at tap time, because expanding or collapsing an
                    // earlier group shifts the positions of later rows after this bind.
                    helper.itemView.setOnClickListener { view ->
                        toggleFatherExpanded(father, this@SourceRiskAdapter, helper.adapterPosition, view)
                    }
                    // Expanded groups have no bottom margin, so their first child sits directly
                    // beneath; collapsed groups keep the 8dp gap before the next group.
                    if (father.isExpanded) {
                        marginBottom = 0
                        tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clp_tb_item_lineardown, 0)
                    } else {
                        marginBottom = gapPx
                        tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clp_tb_item_linearup, 0)
                    }
                } else {
                    marginBottom = 0
                    tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                params.setMargins(0, 0, 0, marginBottom)
                listContainer.layoutParams = params
            }
            2 -> {
                val son = item as RiskSourceChild
                val editText: EditText = helper.getView(R.id.et_amount)
                helper.setText(R.id.tv_sub_name, son.subTitle)
                        .setText(R.id.tv_sub_unit, son.subUnit)
                if (editable) {
                    // A zero amount shows as an empty field rather than "0", and the watcher
                    // stores an emptied field back as 0, so the two stay consistent.
                    if (son.subTotal == 0) {
                        helper.setText(R.id.et_amount, null)
                    } else {
                        helper.setText(R.id.et_amount, son.subTotal.toString())
                    }
                    // Gaining focus on this field makes it and its child the target of the shared
                    // text watcher.
                    editText.onFocusChangeListener =
                            View.OnFocusChangeListener { view, hasFocus ->
                                onChildFocusChanged(this@SourceRiskAdapter, position, son, editText, view, hasFocus)
                            }
                } else {
                    // Read-only rows disable the field and show the amount as it is, including 0.
                    editText.isEnabled = false
                    helper.setText(R.id.et_amount, son.subTotal.toString())
                }
                val container: RelativeLayout = helper.getView(R.id.rl_risk_rcv_container)
                val lp = container.layoutParams
                val params = lp as RecyclerView.LayoutParams
                // The last child of a group (isLastItem == 1) gets the 8dp gap that separates
                // groups; other children get the hairline.
                params.setMargins(0, 0, 0, if (son.isLastItem == 1) gapPx else hairlinePx)
                container.layoutParams = params
            }
        }
    }

    /**
     * Removing the shared watcher and the focus when a row leaves the screen stops that field's
     * text changes from reaching the recorded child.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (editable) {
            if (holder.itemViewType == 2) {
                val etAmount: EditText = holder.getView(R.id.et_amount)
                etAmount.removeTextChangedListener(textWatcher)
                etAmount.clearFocus()
            }
        }
    }

    /**
     * Pairs with onViewDetachedFromWindow so each attached child field holds the shared watcher
     * once; it is added here, not in convert, which runs on every rebind.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (editable) {
            if (holder.itemViewType == 2) {
                val etAmount: EditText = holder.getView(R.id.et_amount)
                etAmount.addTextChangedListener(textWatcher)
            }
        }
    }

    private fun toggleFatherExpanded(father: RiskSourceFather, adapter: SourceRiskAdapter, position: Int, view: View) {
        if (father.isExpanded) {
            adapter.collapse(position, false)
        } else {
            adapter.expand(position, false)
        }
    }

    /**
     * Only gaining focus updates the target. Losing focus leaves it pointing at this child, so
     * later text changes still go to the last focused field.
     */
    private fun onChildFocusChanged(adapter: SourceRiskAdapter, position: Int, son: RiskSourceChild, etAmount: EditText, helper: View, hasFocus: Boolean) {
        if (hasFocus) {
            adapter.focusedPosition = position
            adapter.tmpSon = son
            adapter.tmpEditText = etAmount
        }
    }

    /**
     * One watcher serves every attached child field and always writes through tmpEditText and
     * tmpSon, not through the field that fired.
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // For example, typing 0 into an empty field, or 0 in front of 5, gives text starting with
        // 0, which is replaced by 1 with the cursor placed after it.
        override fun onTextChanged(string: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(string)) {
                return
            }
            // An entry starting with 0 is reset to 1
            if (string.startsWith("0")) {
                // The resulting "1" does not start with 0, so the re-entrant call made by this setText
                // stops here.
                tmpEditText.setText("1")
                tmpEditText.setSelection(1)
            }
        }

        // Empty text stores 0; otherwise the whole text is parsed, so "12" stores 12 into the
        // focused child's subTotal.
        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(s.toString())) {
                tmpSon.subTotal = 0
            } else {
                tmpSon.subTotal = Integer.parseInt(s.toString())
            }
        }
    }
}
