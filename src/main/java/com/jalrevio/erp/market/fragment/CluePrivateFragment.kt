/*
 * Shows the private-sea clue list and routes taps on it to other screens. On lazy init,
 * CluePrivateList takes the refresh layout and owns the list. Row taps log an event and open the
 * clue detail. Child-view taps open the external-info editor or the team editor, or show a notice.
 * The public filter, refresh and search methods forward to the helper. They do nothing until lazy
 * init has created it, because the helper is null before then.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import api.ApiRequest
import app.market.CluePrivateList
import app.permission.hasMenuAccess
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.market.MenuEnum
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

class CluePrivateFragment : BaseFragment() {

    /**
     * Null until onLazyInitView runs. Every public method below uses a safe call on it.
     */
    private var clueListHelper: CluePrivateList? = null

    companion object {

        fun newInstance(bundle: Bundle?): CluePrivateFragment {
            val instance = CluePrivateFragment()
            instance.arguments = bundle
            return instance
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_clue_private

    override fun initView(inflater: View, container: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        val clueRefreshLayout = requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_clue_private)
        // Both click listeners are set on the helper's adapter in the same apply block, right
        // after it is built.
        clueListHelper = CluePrivateList(mFragment, clueRefreshLayout).apply {
            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }

            adapter.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClick(adapter,view,position)
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The log call runs before the item cast and navigation, so every row tap is logged.
        ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("","私海线索详情"))
        val clueEntity = adapter?.getItem(position) as ClueEntity
        // The detail screen gets the clue's csId and the type "私海".
        startOnGreatGreatGrandparent(ClueDetailFragment.newInstance(Bundle().apply {
            putString("MARKET_CLUE_ID", clueEntity.csId)
            putString("MARKET_CLUE_TYPE", "私海")
        }))
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int){
        // The tapped item is cast to ClueEntity. The branch is then picked by the id of the child
        // view that was tapped.
        val clueEntity = adapter?.getItem(position) as ClueEntity
        when(view?.id) {
            R.id.clDistribute -> {//编辑客户市场信息
                startOnGreatGreatGrandparent(EditClueExternalFragment.newInstance(Bundle().apply {
                    putString("MARKET_CLUE_ID", clueEntity.csId)
                }))
            }
            R.id.tvEditTeamMember -> {//编辑团队成员
                // teamMemberType == 1 or MarketManager menu access opens the team editor with edit
                // type 2. Anyone else gets a toast.
                if (clueEntity.teamMemberType == 1 || hasMenuAccess(MenuEnum.MarketManager)){//线索持有人和管理员才能编辑
                    startOnGreatGreatGrandparent(
                        ClueDetailTeamEditFragment.newInstance(
                            Bundle().apply {
                                putString("MARKET_CLUE_ID", clueEntity.csId)
                                putInt("CLUE_MEMBER_EDIT_TYPE", 2)
                            }))
                } else {
                    ToastUtil.toastBottom("非线索持有人和管理员无法编辑团队成员")
                }
            }
            R.id.tvOneClickService -> {////正在开发中，敬请期待
                ToastUtil.toastBottom("正在开发中，敬请期待")
            }
        }
    }

    /**
     * 筛选线索
     */
    fun filterClues(followStatus: String?, startTime: String?, stopTime: String?,
                    abroadStatus: String?, riseLevel: String?, lastOilTime: String?,
                    intentionStatus: String?) {
        // All seven filter values are passed unchanged, nulls included.
        clueListHelper?.applyFilter(
            followStatus, startTime, stopTime, abroadStatus,
            riseLevel, lastOilTime, intentionStatus
        )
    }

    /**
     * 刷新线索
     */
    fun refreshClues() {
        // Refreshes by calling setKeyword(null), not applyKeyword(null).
        clueListHelper?.setKeyword(null)
    }

    /**
     * 搜索线索名称
     */
    fun searchClues(keyword: String?) {
        // The keyword goes to applyKeyword unchanged, null included.
        clueListHelper?.applyKeyword(keyword)
    }

    /**
     * 根据类型搜索
     */
    fun filterByType(searchName: String?) {
        // Forwards searchName to applySearchName unchanged.
        clueListHelper?.applySearchName(searchName)
    }
}
