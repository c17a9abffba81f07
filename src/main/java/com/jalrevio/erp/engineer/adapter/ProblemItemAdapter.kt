/*
 * Renders the history of a rectification problem as a list of entries. Each entry shows its
 * creator, phone, date and a text picked by position, plus a status badge chosen by flag and a
 * nested list of its pictures through PictureShowAdapter. Tapping the phone number places a call
 * through PhoneUtil using the fragment's context.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ProblemItem
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils

import phone.PhoneUtil

class ProblemItemAdapter(problemList: MutableList<ProblemItem>, private val mFragment: BaseFragment) :
    BaseQuickAdapter<ProblemItem, BaseViewHolder>(R.layout.item_problem_list, problemList) {


    override fun convert(helper: BaseViewHolder, item: ProblemItem) {
        val position = helper.adapterPosition
        // The first entry shows type and requirement; later ones alternate requirement and description
        val content = if (position == 0) {
            item.problemType + "\n" + item.rectifyRequire
        } else {
            // For example, position 0 shows problemType and rectifyRequire on two lines, position
            // 1 shows description, position 2 shows rectifyRequire and position 3 shows
            // description again.
            if (position % 2 == 0) {
                item.rectifyRequire
            } else {
                item.description
            }

        }
        helper.setText(R.id.tv_processes_name, item.createUserName)
            .setText(R.id.tv_phone, item.phoneNumber)
            .setText(R.id.tv_date, item.createDate)
            .setText(R.id.tv_rectify_content, content)

        val type: String
        val finishResult: String
        val colorValue: Int
        // flag selects the action label, a one-character badge and its background color. 0 and any
        // unknown value both render as initiation, 1 as rectification, 2 as not meeting the
        // standard and 3 as meeting it.
        when (item.flag) {
            0 -> {
                type = "发起"
                finishResult = "起"
                colorValue = R.color.color_FFBB07
            }
            1 -> {
                type = "整改"
                finishResult = "改"
                colorValue = R.color.color_00BE99
            }
            2 -> {
                type = "不达标"
                finishResult = "退"
                colorValue = R.color.color_unqualified
            }
            3 -> {
                type = "达标"
                finishResult = "结"
                colorValue = R.color.color_00B4A0
            }
            else -> {
                finishResult = "起"
                type = "发起"
                colorValue = R.color.color_FFBB07
            }
        }

        helper.setText(R.id.tv_rectify_type, type)
        val rectifyResult = helper.getView<TextView>(R.id.tv_process_status)
        rectifyResult.text = finishResult
        // colorValue is a color resource id, not a resolved color int, and is passed to
        // StringUtils.setBackgroundColor in that form.
        StringUtils.setBackgroundColor(rectifyResult, colorValue)

        val recyclerView = helper.getView<RecyclerView>(R.id.rcv_process_photo)
        // A view holder gets its layout manager on first bind only. Later binds set a new
        // picture adapter for the current item's pictures.
        if (recyclerView.adapter == null) {
            RecyclerViewUtil.initLinear(recyclerView)
            recyclerView.adapter = PictureShowAdapter(mFragment, item.picList, false)
        } else {
            // Both branches create a new PictureShowAdapter, which builds its URL list from
            // item.picList in its constructor.
            recyclerView.adapter = PictureShowAdapter(mFragment, item.picList, false)
        }

        // The listener is set again on each bind, so the call uses the current item's phoneNumber.
        // The !! throws if the fragment has no context when the number is tapped.
        helper.setOnClickListener(R.id.tv_phone) {
            PhoneUtil.call(mFragment.context!!, item.phoneNumber)
        }
    }
}
