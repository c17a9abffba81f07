/*
 * A full-screen, multi-select picker whose contents depend on the integer "MULTI_SELECT_TYPE"
 * argument. onLazyInitView reads that type, sets the title and button style, and starts one
 * loader; each loader, whether coroutine, callback or fixed list, ends in initList. initList
 * stores the rows in beans, pre-checks any that appear in the "WORKER_LABELS" argument, and binds
 * a CommonAdapter whose clicks write straight into each bean's selected flag. The clear and commit
 * buttons then read those same flags, and commit posts the chosen rows through EventBus before
 * leaving the screen.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_select_multi.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiSimpleBeanFragment : BaseSwipeBackFragment() {

    /**
     * Read once on first access and defaulting to -1; it is null when the fragment has no
     * arguments, and both null and -1 fall through to the else branches below.
     */
    private val selectType by lazy { arguments?.getInt("MULTI_SELECT_TYPE", -1) }

    override fun getLayoutId() = R.layout.fragment_select_multi


    companion object Factory {
        /**
         * Delegates to create, so both factory names produce the same fragment holding the given
         * bundle as its arguments.
         */
        fun newInstance(bundle: Bundle) = create(bundle)

        fun create(bundle: Bundle): MultiSimpleBeanFragment {
            val fragment = MultiSimpleBeanFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * The rows currently shown; the adapter binds this same list, so toggling a row changes these
     * objects and the clear and commit handlers see the change.
     */
    private var beans: List<MultiSimpleBean>? = null

    /**
     * Rows passed in by the caller to be shown as already checked; initList matches them with
     * List.contains, so matching follows MultiSimpleBean equality.
     */
    private var workerLabels: List<MultiSimpleBean>? = null
    private var adapter: CommonAdapter<MultiSimpleBean>? = null

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        iv_title_left.setOnClickListener { mActivity.onBackPressed() }
        RecyclerViewUtil.init(rv_multi_selected)
        // Clears every selected flag in place, then notifyDataSetChanged makes convert redraw each
        // checkbox from its now-false flag. Before any list has loaded, beans is null and nothing
        // happens.
        sb_clear.setOnClickListener {
            beans?.forEach { it.selected = false }
            adapter?.notifyDataSetChanged()
        }
        workerLabels = arguments?.getParcelableArrayList<MultiSimpleBean>("WORKER_LABELS")
        sb_commit.setOnClickListener {
            val selectedBeans = mutableListOf<MultiSimpleBean>()

            // Builds a new bean for each checked row, so the posted list holds its own objects
            // rather than the adapter's rows.
            beans?.forEach {
                if (it.selected) {
                    selectedBeans.add(
                        MultiSimpleBean(
                            it.id, it.typeCode, it.typeId, it.typeName,
                            it.typeName, it.selected))
                }
            }
            // 事件类型
            val eventCode: Int
            // 界面提示
            val notSelectHint: String = when (selectType) {
                // Each branch must assign eventCode, which is why else sets 0. Type 0 maps to
                // event code 334, while every other listed type reuses its own number as the event
                // code.
                0 -> {
                    eventCode = 334
                    "请选择工种标签！"
                }
                349 -> {
                    eventCode = 349
                    "请选择客户标识！"
                }
                354 -> {
                    eventCode = 354
                    "请选择项目标签！"
                }
                374 -> {
                    eventCode = 374
                    "请选择工程内容！"
                }
                399 -> {
                    eventCode = 399
                    "请选择业务类型！"
                }
                438 -> {
                    eventCode = 438
                    "请选择诉讼情况！"
                }
                439 -> {
                    eventCode = 439
                    "请选择产权情况！"
                }
                440 -> {
                    eventCode = 440
                    "主要支付方式！"
                }
                441 -> {
                    eventCode = 441
                    "请选择完成工作！"
                }
                else -> {
                    eventCode = 0
                    ""
                }
            }
            // 项目标签和客户标识允许不选
            if ((selectType == 354
                        || selectType == 349)
                || selectedBeans.isNotEmpty()
            ) {
                val event = Event<MutableList<MultiSimpleBean>>()
                event.date = selectedBeans
                event.code = eventCode
                // Posting happens before onBackPressed so the event is already sent when this
                // screen closes.
                EventBus.post(event)
                mActivity.onBackPressed()
            } else {
                ToastUtil.showShort(notSelectHint)
            }
        }
        // Picks the title and data source for the type. Every branch except 0 also restyles the
        // commit button with the same two colors, and an unknown type leaves the list empty.
        when (selectType) {
            0 -> {
                tv_page_title.text = "工人标签"
                loadWorkerTypes()
            }
            354 -> {
                tv_page_title.text = getString(R.string.cluster_data_project_label)
                loadProjectLabels()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            349 -> {
                tv_page_title.text = getString(R.string.cluster_data_customer_identification)
                loadCustomerIdentifications()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            374 -> {
                tv_page_title.text = getString(R.string.engineering_content)
                loadEngineeringContents()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            399 -> {
                tv_page_title.text = getString(R.string.business_type)
                loadBusinessType()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            438 -> {
                tv_page_title.text = "诉讼情况"
                setupComplaintOptions()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            439 -> {
                tv_page_title.text = "产权情况"
                setupOwnershipOptions()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            440 -> {
                tv_page_title.text = "主要支付方式"
                loadPayWaysData()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            441 -> {
                tv_page_title.text = "完成工作"
                loadCompleteJobData()
                sb_commit.setShapeStyle(0, 0, 1,
                    ContextCompat.getColor(mActivity, R.color.commit_button_start),
                    ContextCompat.getColor(mActivity, R.color.commit_button_end))
            }
            else -> {

            }
        }
    }

    /**
     * Runs the request on Dispatchers.IO inside lifecycleScope, then returns to the main thread
     * for the dialog, toast and list work. Each item's id becomes typeCode as a string and its
     * name becomes typeName.
     */
    private fun loadPayWaysData() {
        lifecycleScope.launch {
            showLoading()
            val baseBean = withContext(Dispatchers.IO) {
                ApiRequests.getClueTags(mFragment, "16196")
            }
            dismissLoadingDialog()
            if ("200" == baseBean.code) {
                val multiSimpleBeans = mutableListOf<MultiSimpleBean>()
                for (i in baseBean.content) {
                    multiSimpleBeans.add(
                        MultiSimpleBean(
                            typeCode = i.id.toString(),
                            typeName = i.name
                        )
                    )
                }
                initList(multiSimpleBeans)
            } else {
                ToastUtil.showShort(baseBean.message)
            }
        }
    }

    /**
     * Fixed options with codes "1" to "3" are built locally with no network call, so the list
     * appears at once.
     */
    private fun setupComplaintOptions() {
        val options = mutableListOf<MultiSimpleBean>()
        options.add(MultiSimpleBean(typeCode = "1", typeName = "有被执行"))
        options.add(MultiSimpleBean(typeCode = "2", typeName = "有被诉"))
        options.add(MultiSimpleBean(typeCode = "3", typeName = "有失信信息"))

        initList(options)
    }

    private fun setupOwnershipOptions() {
        val options = mutableListOf<MultiSimpleBean>()
        options.add(MultiSimpleBean(typeCode = "1", typeName = "有规划许可证"))
        options.add(MultiSimpleBean(typeCode = "2", typeName = "有土地使用权"))
        options.add(MultiSimpleBean(typeCode = "3", typeName = "有项目产权所有权"))

        initList(options)
    }


    /**
     * Every loader ends here, and each call replaces beans and builds a new adapter. Pre-selection
     * runs only when both lists are non-empty, and it only sets flags to true, never clearing a
     * flag already set.
     */
    private fun initList(multiSimpleBeans: List<MultiSimpleBean>) {
        beans = multiSimpleBeans
        if (workerLabels != null && workerLabels!!.isNotEmpty() && beans != null && beans!!.isNotEmpty()) {
            beans?.forEach {
                if (workerLabels!!.contains(it)) {
                    it.selected = true
                }
            }
        }
        adapter = object : CommonAdapter<MultiSimpleBean>(
            mActivity, R.layout.item_multi_simple_selected, beans) {
            // The checkbox is always reset from item.selected, because recycled view holders would
            // otherwise show another row's checked state.
            override fun convert(holder: ViewHolder, item: MultiSimpleBean) {
                holder.setText(R.id.tv_selected_name, item.typeName)
                val checkBox = holder.getView(R.id.cb_selected)
                        as AppCompatCheckBox
                // 是否选中
                checkBox.isChecked = item.selected
                // The checkbox is stored as the container's tag so the click listener can reach it
                // from the clicked view alone.
                holder.setTag(R.id.rl_container, checkBox)
                holder.setOnClickListener(R.id.rl_container) { v ->
                    val cb = v.tag as AppCompatCheckBox
                    // Flips the visible box first, then copies its new state into the bean; the
                    // bean is what clear and commit read.
                    cb.isChecked = !cb.isChecked
                    item.selected = cb.isChecked
                }
            }
        }
        rv_multi_selected.adapter = adapter
    }


    private fun loadWorkerTypes() {
        // The worker type code may be null and is passed to the request unchanged.
        val workerTypeCode = arguments?.getString("WORKER_TYPE_CODE")
        ApiRequest.getWorkerTags(mFragment, workerTypeCode, object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            // Failure shows the exception message from the response. The server error message is
            // only shown in onSuccess, when the body's code is not "200".
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                // Comparing the body's code with "200" through safe calls is false for a null
                // response or body, so those cases fall through to the toast branch.
                if (response?.body()?.code == "200") {
                    initList(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

        })
    }

    private fun loadEngineeringContents() {
        // Fetches a parameter list by type code "16182" and binds the server's beans directly,
        // with no mapping step.
        ApiRequest.getParametersByType(mFragment, "16182", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    initList(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }


        })
    }

    private fun loadProjectLabels() {
        // Same flow as loadEngineeringContents, but with type code "17804".
        ApiRequest.getParametersByType(mFragment, "17804", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    initList(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    private fun loadBusinessType() {
        // Unlike loadPayWaysData, this shows no loading dialog, and it binds the returned content
        // without mapping it.
        lifecycleScope.launch {
            val baseBean = withContext(Dispatchers.IO) {
                ApiRequests.getBusinessTypes(mFragment)
            }
            if (baseBean.code == "200") {
                initList(baseBean.content)
            } else  {
                ToastUtil.showShort(baseBean.message)
            }
        }
    }

    /**
     * Maps each item so that id becomes typeCode, sortId becomes typeId and name becomes typeName,
     * all as strings, before binding the list.
     */
    private fun loadCompleteJobData() {
        lifecycleScope.launch {
            val baseBean = withContext(Dispatchers.IO) {
                ApiRequests.getCompleteJobs(mFragment)
            }
            if (baseBean.code == "200") {
                val multiSimpleBeans = mutableListOf<MultiSimpleBean>()
                for (i in baseBean.content) {
                    multiSimpleBeans.add(
                        MultiSimpleBean(
                            typeCode = i.id.toString(),
                            typeId = i.sortId.toString(),
                            typeName = i.name
                        )
                    )
                }
                initList(multiSimpleBeans)
            } else {
                ToastUtil.showShort(baseBean.message)
            }
        }
    }

    private fun loadCustomerIdentifications() {
        // Same callback flow as the other parameter loaders, using type code "4143".
        ApiRequest.getParametersByType(mFragment, "4143", object : JsonCallback<ListDataBase<MultiSimpleBean>>() {
            override fun onError(response: Response<ListDataBase<MultiSimpleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MultiSimpleBean>>?) {
                if (response?.body()?.code == "200") {
                    initList(response.body().content)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }


        })
    }
}
