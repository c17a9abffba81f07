/*
 * Binds an editable list of clue opportunities, one card per item titled by its 1-based position,
 * with owner, business scope, taking org, build branch, planned bid date, bid mode and a principal
 * summary built from the item's performance split. Taps on these fields and on delete are reported
 * as child clicks for the host to handle. The business volume box is edited through one
 * TextWatcher shared by every row; it is added and removed as rows enter and leave the window, and
 * the row whose field last changed focus decides which EditText and item it writes to.
 */
package com.jalrevio.erp.market.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.widget.CustomEditTextClearView

class BsOppertunityAdatper(
    val fragment: BaseFragment,
    data: List<ClueOpportunity>?,
    private val jointType: Int? = null
) :
    BaseQuickAdapter<ClueOpportunity, BaseViewHolder>(R.layout.item_create_clue_oppo, data) {
    private val firstCode = 16312
    private val secondCode = 16313
    /**
     * Set by the focus listener in convert; together with clueOpportunity it is the target the
     * shared watcher edits.
     */
    private lateinit var tmpEditable: EditText
    private lateinit var clueOpportunity: ClueOpportunity

    override fun convert(helper: BaseViewHolder, item: ClueOpportunity) {
        val mPosition = helper.adapterPosition
        // setGone with false hides the view, so the first card has no delete button and the list
        // cannot drop below one opportunity from here.
        if (mPosition == 0) {
            helper.setGone(R.id.tv_delete, false)
        } else {
            helper.setGone(R.id.tv_delete, true)
        }
        // Position 0 is titled 商机1, position 1 商机2, and so on.
        helper.setText(R.id.tv_title, "商机${helper.absoluteAdapterPosition + 1}")
        val mCETOwner = helper.getView<CustomEditTextClearView>(R.id.cet_owner)
        val mCETBusiness = helper.getView<CustomEditTextClearView>(R.id.cet_business_scope)
        val mCETTakeOrg = helper.getView<CustomEditTextClearView>(R.id.cet_take_org)
        val mCetBuildFiliale = helper.getView<CustomEditTextClearView>(R.id.cet_build_filiale)
        val cetPlanBidDate = helper.getView<CustomEditTextClearView>(R.id.cet_plan_bid_date)
        val cetBidMode = helper.getView<CustomEditTextClearView>(R.id.cet_bid_mode)
        val mCetPrincipal = helper.getView<CustomEditTextClearView>(R.id.cet_principal)
        val joinFlag = jointType
        // The owner field looks selectable (arrow, blue text) unless jointType is exactly 0; its
        // click is still registered below in both cases.
        if (joinFlag == null || joinFlag != 0) {
            mCETOwner.setDrawableRightShow(true)
            mCETOwner.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_5294ff))
        } else {
            mCETOwner.setDrawableRightShow(false)
            mCETOwner.textView.setTextColor(ContextCompat.getColor(mContext, R.color.c_969CAE))
        }
        mCETOwner.textViewString = item.csOpportunityOwnerName
        mCETBusiness.textViewString = item.csBusinessScopeName
        mCETTakeOrg.textViewString = item.csTakeOrgName
        mCetBuildFiliale.textViewString = item.suggestBuildFilialeName
        cetPlanBidDate.textViewString = item.csPlanBidDate
        cetBidMode.textViewString = item.csBidModeName
        mCetPrincipal.leftLabelView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.icon_place_holder,
            0
        )
        // The principal's left label gets a placeholder icon, and tapping it calls
        // DialogUtils.showEmptyDialog on the fragment's activity.
        mCetPrincipal.leftLabelView.setOnClickListener {
            DialogUtils.showEmptyDialog(fragment.mActivity)
        }
        // When the business scope contains 18277 the build branch field is disabled and its arrow
        // hidden; a null scope keeps it enabled.
        mCetBuildFiliale.setDrawableRightShow(item.csBusinessScope?.contains("18277") != true)
        mCetBuildFiliale.setEnabled(item.csBusinessScope?.contains("18277") != true)
        val eventPerformance = item.eventPerformance
        // The count starts at 1 for the principal and adds one each for a non-empty bigCrmPercent
        // and areaLeaderPercent plus one per member, e.g. bigCrmPercent set, areaLeaderPercent
        // empty and 2 members gives 4 and text like Name(60%)等4人.
        var indexGroups = 1
        if (eventPerformance != null) {
            if (!TextUtils.isEmpty(eventPerformance.bigCrmPercent)) {
                indexGroups++
            }
            if (!TextUtils.isEmpty(eventPerformance.areaLeaderPercent)) {
                indexGroups++
            }
            val members = eventPerformance.memberList
            val length = members?.size ?: 0
            if (members != null && length > 0) {
                indexGroups += length
            }
            if (indexGroups == 1) {
                mCetPrincipal.textViewString =
                    item.csOpportunityOwnerName + "(" + eventPerformance.principalPercent + "%)"
            } else {
                mCetPrincipal.textViewString =
                    item.csOpportunityOwnerName + "(" + eventPerformance.principalPercent + "%)" + "等" + indexGroups + "人"
            }
        } else {
            // Without a performance split the principal field is cleared.
            mCetPrincipal.textViewString = ""
        }
        helper.addOnClickListener(
            R.id.tv_delete, R.id.cet_owner, R.id.cet_business_scope, R.id.cet_take_org,
            R.id.cet_build_filiale, R.id.cet_plan_bid_date, R.id.cet_bid_mode, R.id.cet_principal
        )
        val mEtCsBusinessVolume =
            helper.getView<CustomEditTextClearView>(R.id.cet_business_volume).editText
        mEtCsBusinessVolume.setInputType(
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        )
        mEtCsBusinessVolume.setText(item.csBusinessVolume)
        // Fires on both gaining and losing focus; it points the shared watcher at this row's
        // EditText and item, which is how edits land on the right opportunity.
        mEtCsBusinessVolume.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                tmpEditable = mEtCsBusinessVolume
                clueOpportunity = item
            }
    }

    /**
     * Pairs with onViewAttachedToWindow: a row leaving the window stops feeding the shared watcher
     * and drops focus.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val mCETBusinessVolume =
            holder.getView<CustomEditTextClearView>(R.id.cet_business_volume)
        if (mCETBusinessVolume != null) {
            val mEtCsBusinessVolume = mCETBusinessVolume.editText
            mEtCsBusinessVolume.removeTextChangedListener(volumeWatcher)
            mEtCsBusinessVolume.clearFocus()
        }
    }

    /**
     * One watcher instance for all rows; each change is written into clueOpportunity through
     * tmpEditable, so it depends on the focus listener having run first.
     */
    private var volumeWatcher = object : TextWatcher {
        private var tmpString = ""
        private var decimalLimit = 2 //小数位数
        private val maxValue = Int.MAX_VALUE

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // Stores the typed business volume on the item after normalising it: at most two decimals,
        // a lone dot becomes 0., and a leading 0 followed by a digit collapses to 0.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val inputStr = s.toString()
            tmpString = inputStr
            // 商机量
            when {
                inputStr.contains(".") -> { // 有.的输入

                    val decimal = inputStr.substring(inputStr.indexOf(".") + 1, inputStr.length)
                    if (decimal.length > decimalLimit) { // 小数抹零截取
                        // Cuts to two decimals, e.g. 12.345 has its dot at index 2, so the end is
                        // 2+2+1=5 and the result is 12.34.
                        val newStr = s.subSequence(0, inputStr.indexOf(".") + decimalLimit + 1).toString()
                        tmpEditable.setText(newStr)
                        clueOpportunity.csBusinessVolume = newStr
                        tmpEditable.setSelection(newStr.length)
                    } else {
                        clueOpportunity.csBusinessVolume = inputStr
                    }
                }
                (!inputStr.contains(".")) -> clueOpportunity.csBusinessVolume = inputStr
            }
            // setText above re-enters this watcher, so tmpString holds the current text from here on
            if (tmpString.trim() == ".") { // 输入为.时--向前补0
                val newStr = StringUtil.contactString("0", tmpString)
                tmpEditable.setText(newStr)
                clueOpportunity.csBusinessVolume = newStr
                tmpEditable.setSelection(2)
            }
            // For example 05 becomes 0 while 0.5 is kept; the setText re-enters this watcher,
            // which then stores 0 on the item.
            if (tmpString.startsWith("0")) { // 首位0的处理
                if (tmpString.trim().length > 1) {
                    val num = tmpString.substring(1, 2);
                    if (num != ".") { // 0后面是数字时只保留0
                        tmpEditable.setText(s.subSequence(0, 1))
                        tmpEditable.setSelection(1)
                        return
                    }
                }
            }
            if (!TextUtils.isEmpty(tmpString) && maxValue < Integer.MAX_VALUE && tmpString.toDouble() > maxValue) { //判断录入数量的范围
                val newStr = maxValue.toString()
                tmpEditable.setText(maxValue.toString())
                clueOpportunity.csBusinessVolume = newStr
                tmpEditable.setSelection(newStr.length)
            }
        }

        override fun afterTextChanged(p0: Editable?) {

        }
    }

    /**
     * Each row gains the shared watcher only while on screen, so off-screen rows never write
     * through it.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val mCETBusinessVolume =
            holder.getView<CustomEditTextClearView>(R.id.cet_business_volume)
        if (mCETBusinessVolume != null) {
            val mEtCsBusinessVolume = mCETBusinessVolume.editText
            mEtCsBusinessVolume.addTextChangedListener(volumeWatcher)
        }

    }
}
