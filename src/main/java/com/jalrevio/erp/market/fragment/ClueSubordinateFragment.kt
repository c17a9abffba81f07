/*
 * Shows a subordinate's clues in a pull-to-refresh list run by a ClueRefreshList presenter, which
 * is created in onLazyInitView. Tapping a row opens ClueDetailFragment with the clue id and a
 * fixed type tag. The public methods forward filters, keywords and the sales-person search to that
 * presenter, and they do nothing until it exists.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import app.market.ClueRefreshList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueEntity

class ClueSubordinateFragment : BaseFragment() {

    private var presenter: ClueRefreshList? = null

    override fun initView(view: View?, bundle: Bundle?) {}

    override fun onLazyInitView(bundle: Bundle?) {
        super.onLazyInitView(bundle)
        // Needs the inflated view, so it is built in the lazy-init step and not in initView.
        presenter = ClueRefreshList(this@ClueSubordinateFragment.mFragment, requireView().findViewById(R.id.bsrl_clue_subordinate))
        presenter?.adapter?.run {
            setOnItemClickListener { adapter, _, position ->
                var clue = adapter.getItem(position) as ClueEntity
                val bundle = Bundle()
                bundle.putString("MARKET_CLUE_ID", clue.csId)
                // This type tag sets these details apart from the other clue lists that open the
                // same detail fragment.
                bundle.putString("MARKET_CLUE_TYPE", "下属")
                startOnGreatGreatGrandparent(ClueDetailFragment.newInstance(bundle))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_subordinate
    }

    fun refreshClueList(clueCode: String?, createStartDate: String?, createEndDate: String?, owner: String?, linkMan: String?,
                        clueName: String?, stage: String?, clueTrend: String?) {
        // Forwards all eight criteria unchanged and in order to applyFilter.
        presenter?.applyFilter(clueCode, createStartDate, createEndDate, owner, linkMan, clueName, stage, clueTrend)
    }

    fun resetList() {
        // Clears the keyword by passing null.
        presenter?.updateKeyword(null)
    }

    fun filterClues(text: String?) {
        // Resets the list using the new keyword.
        presenter?.resetWithKeyword(text)
    }

    companion object {

        fun newInstance(arguments: Bundle?): ClueSubordinateFragment {
            val fragment = ClueSubordinateFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    fun searchClues(text: String?) {
        // Search text goes to setSalePerson and filters by sales person, not by name.
        presenter?.setSalePerson(text)
    }
}
