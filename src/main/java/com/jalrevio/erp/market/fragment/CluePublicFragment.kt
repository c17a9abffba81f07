/*
 * Shows the public pool of sales clues in a pull-to-refresh list run by a CluePublicList
 * presenter, which is built lazily once the fragment's view exists. Tapping a row opens
 * ClueDetailFragment for that clue. Tapping a row's name runs checkClueStatus. Tapping its header
 * toggles a star on the server and, on success, updates the clue in place and redraws that row.
 * The filter, search and reset methods pass their values to the presenter, and a code-363 event
 * reloads the list.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import api.ApiRequest
import app.market.CluePublicList
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.checkClueStatus
import com.jalrevio.erp.utils.dismissLoading
import com.lzy.okgo.model.Response
import callback.JsonCallback

class CluePublicFragment : BaseFragment() {
    /**
     * Stays null until onLazyInitView runs, and every caller uses a safe call, so filters or
     * searches sent before then are silently dropped.
     */
    private var presenter: CluePublicList? = null

    override fun initView(view: View?, bundle: Bundle?) {}

    override fun onLazyInitView(bundle: Bundle?) {
        super.onLazyInitView(bundle)
        // Built here rather than in initView because requireView() throws if the fragment has no
        // view yet.
        presenter = CluePublicList(this@CluePublicFragment.mFragment, requireView().findViewById(R.id.bsrl_clue_ocean))
        presenter?.adapter?.run {
            setOnItemClickListener { adapter, _, position ->
                ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "公海线索详情"))
                var clue = adapter.getItem(position) as ClueEntity
                val bundle = Bundle()
                // Detail screens read the clue id and the list-type tag from these two Bundle
                // keys; this screen passes its own tag value.
                bundle.putString("MARKET_CLUE_ID", clue.csId)
                bundle.putString("MARKET_CLUE_TYPE", "公海")
                this@CluePublicFragment.startOnGreatGreatGrandparent(ClueDetailFragment.newInstance(bundle))
            }
        }
        presenter?.adapter?.run {
            setOnItemChildClickListener { adapter, view, position ->
                val clue = adapter.getItem(position) as ClueEntity
                when (view.id) {
                    // Hands over the clue's name, id and isUsed flag, plus two fixed boolean
                    // flags.
                    R.id.mClueName -> checkClueStatus(this@CluePublicFragment.mFragment, clue.crmName, clue.csId, clue.isUsed,true,false)

                    R.id.mClueHeader -> {
                        ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "公海-关注"))
                        // The new value is the opposite of the current one: isStar 0 requests 1,
                        // and any other value requests 0.
                        var star = if (clue.isStar == 0){
                            1  //点亮星星
                        }else{
                            0  //取消星星
                        }
                        ApiRequest.postStarConcern(this@CluePublicFragment.mFragment, clue.csId, star ,object : JsonCallback<ObjectDataBase<Any>>() {
                            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                super.onError(response)
                                ToastUtil.toastBottom("后台接口错误：" + response?.exception?.message)
                            }

                            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                // The clue changes only when the server returns code "200". For
                                // example, with isStar 0 and csStarNum 4, a success sets isStar to
                                // 1 and csStarNum to 5, and then rebinds just that position. Any
                                // other code shows the server message and changes nothing.
                                if ("200" == response?.body()?.code){
                                    clue.isStar = star
                                    if (star == 1){
                                        clue.csStarNum =  clue.csStarNum + 1
                                    }else{
                                        clue.csStarNum =  clue.csStarNum - 1
                                    }
                                    adapter.notifyItemChanged(position)
                                }else{
                                    ToastUtil.toastBottom(response?.body()?.message)
                                }
                            }

                        })
                        _mActivity.dismissLoading()
                    }
                }


            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Only event code 363 triggers a reload; all other events fall through to the base
        // handling only.
        if (event.code == 363) {
            presenter?.refreshData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_ocean
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Passes all ten filter values to applyFilter in the same order, with no checks.
     */
    fun refreshClueList(clueCode: String?, createStartDate: String?, starred: Int, position: String?, createName: String?, associateType: Int, followStartDate: String?, stageStartDate: String?, stateStartDate: String?, orderField: String?) {
        presenter?.applyFilter(clueCode, createStartDate, starred, position, createName, associateType, followStartDate, stageStartDate, stateStartDate, orderField)
    }

    fun resetList() {
        // Passing null to setNameFilter clears the name filter.
        presenter?.setNameFilter(null)
    }

    companion object {

        fun newInstance(arguments: Bundle?): CluePublicFragment {
            val fragment = CluePublicFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    fun search(text: String?) {
        // The name search is applied before the search event is logged.
        presenter?.applyNameFilter(text)
        ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "公海-查询"))
    }

    fun filterClues(text: String?) {
        // Filters by clue code, kept apart from the name search above.
        presenter?.applyCodeFilter(text)
    }
}
