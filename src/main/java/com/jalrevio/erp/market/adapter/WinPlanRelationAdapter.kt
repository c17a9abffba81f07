/*
 * Lists relation roles, and each role row holds a nested list of its members with delete and edit
 * actions. Clicks on tvAddRelationMember go to this adapter's child-click listener, while member
 * actions are handled inside convert.
 */
package com.jalrevio.erp.market.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.market.RelationRefreshListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Relation
import com.jalrevio.erp.entity.RelationMember
import com.jalrevio.erp.market.fragment.AddWinBidRelationFragment
import com.jalrevio.erp.utils.RecyclerViewUtil

class WinPlanRelationAdapter(
    data: MutableList<Relation>?,
    private val mFragment: BaseFragment,
    private val participateUnitIds: String?,
    private val listener: RelationRefreshListener
) :
    BaseQuickAdapter<Relation, BaseViewHolder>(
        R.layout.item_win_plan_relation,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Relation) {
        helper.setText(R.id.tvTitle, item.relationRoleName)

        helper.addOnClickListener(R.id.tvAddRelationMember)

        val rv = helper.getView<RecyclerView>(R.id.rvRelationMember)
        RecyclerViewUtil.initRecyclerView(rv)
        // A new nested adapter is built on every bind over the role's own member list. Removing an
        // entry from that list is therefore what the nested view shows after notifyDataSetChanged.
        val adapter = WinPlanRelationMemberAdapter(item.relationMemberList)
        val emptyView = rv.parent as ViewGroup
        adapter.setEmptyView(R.layout.empty_client_relation, emptyView)
        adapter.setOnItemChildClickListener { adapter, view, index ->
            when (view.id) {
                R.id.ivDel -> {
                    // Deletes the member straight from the model list, redraws the nested list,
                    // then notifies the host through listener.onRefresh.
                    item.relationMemberList!!.removeAt(index)
                    adapter.notifyDataSetChanged()
                    listener.onRefresh()
                }
                R.id.ivEdit -> {
                    val rm = adapter.getItem(index) as RelationMember
                    // Stores the outer row position and the member's position within it on the
                    // member, before the member is passed to AddWinBidRelationFragment together
                    // with the unit ids.
                    rm.index = helper.layoutPosition
                    rm.childIndex = index
                    val bundle = Bundle()
                    bundle.putString("PARTICIPATE_UNIT_IDS", participateUnitIds);

                    bundle.putParcelable("MARKET_BS_RELATION_MENBER", rm)
                    mFragment.start(AddWinBidRelationFragment.newInstance(bundle))
                }
            }

        }
        rv.adapter = adapter
    }
}
