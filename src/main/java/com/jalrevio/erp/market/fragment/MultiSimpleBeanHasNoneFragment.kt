/*
 * Shows a multi-select list of MultiSimpleBean options and returns the picks through an event bus.
 * The MULTI_SELECT_TYPE argument chooses which options are shown. onLazyInitView reads the type
 * and any preselected WORKER_LABELS, wires the clear and commit buttons, then starts one loader.
 * Each loader fetches options and hands them to showBeans, which stores them, ticks the
 * preselected ones and builds an adapter whose row taps toggle selection and keep two groups of
 * options exclusive. Commit gathers the ticked beans into an Event with a per-type code, posts it
 * and goes back.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_multi_selected.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//有不限的多选
class MultiSimpleBeanHasNoneFragment : BaseSwipeBackFragment() {

    /**
     * Preselected beans from the WORKER_LABELS argument; showBeans reads it to tick matching
     * options whatever the type, so it must be set before any load result arrives.
     */
    private var workerLabels: List<MultiSimpleBean>? = null

    /**
     * Rebuilt by each showBeans call and null until the first load succeeds; the clear button and
     * row taps refresh the list through this reference.
     */
    private var adapter: CommonAdapter<MultiSimpleBean>? = null

    /**
     * The list last passed to showBeans; the adapter shows this same instance, so flipping
     * selected here is what the rows show after a refresh.
     */
    private var beans: List<MultiSimpleBean>? = null

    /**
     * Read once on first use. It is null when there are no arguments and -1 when the key is
     * absent; neither matches a branch below, so no title is set, nothing loads, and commit takes
     * the else case.
     */
    private val selectedType by lazy {
        arguments?.getInt("MULTI_SELECT_TYPE", -1)
    }

    companion object {

        /**
         * @param bundle bundle中包含如下字段：
         * "MULTI_SELECT_TYPE" 类型
         * type = 399 业务类型
         * type = 349 客户标识
         * type = 354 项目标签
         * type = 374 工程内容
         * type = 0 工人标签 WORKER_LABELS（已选中的bean集合） WORKER_TYPE_CODE为工种类型code
         * @return MultiSimpleBeanHasNoneFragment
         */
        fun newInstance(bundle: Bundle): MultiSimpleBeanHasNoneFragment {
            val fragment = MultiSimpleBeanHasNoneFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_multi_selected

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        iv_title_left.setOnClickListener { mActivity.onBackPressed() }
        RecyclerViewUtil.setup(rv_multi_selected)
        // Unticks every loaded bean; before the first load succeeds beans is null and the tap does
        // nothing.
        sb_clear.setOnClickListener {
            beans?.forEach { it.selected = false }
            adapter?.notifyDataSetChanged()
        }
        // Read here, before the loaders start below, because their results reach showBeans, which
        // checks this field.
        workerLabels = arguments?.getParcelableArrayList<MultiSimpleBean>("WORKER_LABELS")
        sb_commit.setOnClickListener {
            // Builds fresh MultiSimpleBean objects from the ticked entries, so the posted list is
            // separate from the adapter's list.
            val selectedBean = mutableListOf<MultiSimpleBean>()
            beans?.forEach {
                if (it.selected) {
                    selectedBean.add(
                        MultiSimpleBean(
                            it.id,
                            it.typeCode,
                            it.typeId,
                            it.typeName,
                            it.typeName,
                            it.selected
                        )
                    )
                }
            }
            val titleRes: String
            val event = Event<Any>()
            val typeCode: Int
            // Maps the screen type to the prompt shown on an empty pick and to the code put on the
            // event. Type 0 posts 334, the other listed types post their own number, and any other
            // value posts 0.
            when (selectedType) {
                399 -> {
                    titleRes = "请选择业务类型！"
                    typeCode = 399
                }
                354 -> {
                    titleRes = "请选择项目标签！"
                    typeCode = 354
                }
                0 -> {
                    titleRes = "请选择工种标签！"
                    typeCode = 334
                }
                374 -> {
                    titleRes = "请选择工程内容！"
                    typeCode = 374
                }
                349 -> {
                    titleRes = "请选择客户标识！"
                    typeCode = 349
                }
                else -> {
                    typeCode = 0
                    titleRes = ""
                }
            }
            // Project and customer tags may be committed empty: type 354 with nothing ticked still
            // posts an event with an empty list. Type 399 with nothing ticked only shows its
            // prompt and stays open.
            if (selectedType != 354 && selectedType != 349 && selectedBean.isEmpty()) {
                ToastUtil.showShort(titleRes)
                return@setOnClickListener
            }
            event.date = selectedBean
            event.code = typeCode
            // Receivers tell results apart by event.code, so the code chosen above must match what
            // they listen for.
            EventBusUtil.post(event)
            mActivity.onBackPressed()
        }
        // Sets the title and starts the one loader for this type. The four dictionary-backed types
        // also restyle the commit button with a normal2Color to normal5Color gradient, while type
        // 0 keeps the layout's style.
        when (selectedType) {
            0 -> {
                //工人标签
                tv_page_title.text = "工人标签"
                loadWorkerTags()
            }
            354 -> {
                //项目标签
                tv_page_title.text = getString(R.string.text_project_tips)
                loadProjectTags()

                sb_commit.setGradient(
                    0, 0, 1,
                    ContextCompat.getColor(
                        mActivity,
                        R.color.normal2Color
                    ), ContextCompat.getColor(mActivity, R.color.normal5Color)
                )
            }
            349 -> {
                //客户标签
                tv_page_title.text = getString(R.string.text_customer_tips)
                loadCustomerTags()

                sb_commit.setGradient(
                    0, 0, 1,
                    ContextCompat.getColor(
                        mActivity,
                        R.color.normal2Color
                    ), ContextCompat.getColor(mActivity, R.color.normal5Color)
                )
            }
            399 -> {
                //业务类型
                tv_page_title.text = getString(R.string.text_business_tips)
                loadBusinessType()

                sb_commit.setGradient(
                    0, 0, 1,
                    ContextCompat.getColor(
                        mActivity,
                        R.color.normal2Color
                    ), ContextCompat.getColor(mActivity, R.color.normal5Color)
                )
            }
            374 -> {
                //工程内容标签
                tv_page_title.text = getString(R.string.text_project_context_tips)
                loadEngineeringTags()

                sb_commit.setGradient(
                    0, 0, 1,
                    ContextCompat.getColor(
                        mActivity,
                        R.color.normal2Color
                    ), ContextCompat.getColor(mActivity, R.color.normal5Color)
                )
            }
        }

    }

    private fun loadWorkerTags() {
        // Passed straight to the request; it is null if the argument is absent.
        val workerTypeCode = arguments?.getString("WORKER_TYPE_CODE")
        ApiRequest.getWorkerTags(mFragment, workerTypeCode, object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            // Only a body code of "200" fills the list. Any other code shows the server message
            // and leaves any earlier list in place.
            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    showBeans(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Replaces beans and the whole adapter on each call. Preselection uses workerLabels.contains,
     * so whether a fetched bean counts as preselected depends on how MultiSimpleBean defines
     * equality.
     */
    private fun showBeans(list: List<MultiSimpleBean>) {
        this.beans = list
        if (!workerLabels.isNullOrEmpty() && !beans.isNullOrEmpty()) {
            beans?.forEach {
                if (workerLabels!!.contains(it)) {
                    it.selected = true
                }
            }
        }
        adapter = object : CommonAdapter<MultiSimpleBean>(mActivity, R.layout.listitem_multiselect, list) {

            // The checkbox comes from the row's tag, which bindItem sets, so a tap anywhere on the
            // row toggles it. The item's flag is then copied from the checkbox.
            private fun onItemClick(item: MultiSimpleBean, view: View) {
                val cb = view.tag as AppCompatCheckBox
                cb.isChecked = !cb.isChecked
                item.selected = cb.isChecked

                // 以 042108 开头的选项与其他选项互斥
                if (item.typeCode?.startsWith("042108") == true) {
                    // For example, tapping an option whose typeCode starts with the prefix unticks
                    // every option without it, including those with a null typeCode. Tapping any
                    // other option unticks all prefixed ones. The clearing runs on untick as well
                    // as on tick.
                    beans?.forEach {
                        if (it.typeCode?.startsWith("042108") != true) {
                            it.selected = false
                        }
                    }
                } else {
                    beans?.forEach {
                        if (it.typeCode?.startsWith("042108") == true) {
                            it.selected = false
                        }
                    }
                }

                // A full refresh is needed because one tap can change rows other than the tapped
                // one.
                adapter?.notifyDataSetChanged()
            }

            override fun bindItem(holder: ViewHolder, item: MultiSimpleBean) {
                holder.setText(R.id.tv_multi_selected_item, item.typeName)
                // Each bind resets the checkbox from item.selected, so the bean flag, not the
                // view, holds the lasting state across recycling.
                val cb = holder.getView<AppCompatCheckBox>(R.id.cb_multi_selected)
                cb.isChecked = item.selected
                holder.setTag(R.id.rl_multi_select_item, cb)
                holder.setOnClickListener(R.id.rl_multi_select_item) { v ->
                    onItemClick(item, v)
                }
            }

        }
        // Swapping in a new adapter drops the old rows entirely rather than diffing them.
        rv_multi_selected.adapter = adapter
    }

    private fun loadEngineeringTags() {
        // The string is the parameter type id sent to getParametersByType; loadProjectTags and
        // loadCustomerTags follow the same flow with a different id.
        ApiRequest.getParametersByType(mFragment, "16182", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                // Failures from the HTTP layer show the exception message, which may be null.
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    showBeans(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    private fun loadProjectTags() {
        ApiRequest.getParametersByType(mFragment, "17804", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    showBeans(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    private fun loadBusinessType() {
        // Launches on the fragment's lifecycle scope, whose main dispatcher lets showBeans touch
        // views once withContext returns. The job is cancelled when that lifecycle is destroyed.
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                // The request runs on the IO dispatcher so the blocking call stays off the main
                // thread.
                ApiRequests.getBusinessTypes(mFragment)
            }
            // Here the response object is used directly; the same "200" check decides between
            // filling the list and showing the message.
            if (response.code == "200") {
                showBeans(response.content)
            } else {
                ToastUtil.showShort(response.message)
            }
        }
    }

    private fun loadCustomerTags() {
        ApiRequest.getParametersByType(mFragment, "4143", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                // Same success rule as the other loaders: only code "200" reaches showBeans.
                if (response?.body()?.code == "200") {
                    showBeans(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }
}
