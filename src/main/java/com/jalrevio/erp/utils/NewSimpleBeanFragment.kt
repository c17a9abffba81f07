/*
 * Shows a single-choice list of SimpleBean items whose content depends on the integer type passed
 * in the arguments, then posts the tapped item on EventBus and closes the screen. Types 1 and 2
 * use fixed lists, type 5 builds its list from a parcelable list in the arguments, types 3, 4 and
 * 6 load theirs through ApiRequest callbacks, and type 7 loads through a coroutine. Nothing is
 * built until the enter animation has ended. The posted event id is the type itself, except that
 * type 6 posts 382 and type 7 posts 444. Types 3, 4 and 7 close the screen when loading fails,
 * while type 6 only shows a toast and stays open.
 */
package com.jalrevio.erp.utils

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.SimpleBeanAdapter
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.hr.entity.BusinessCardVersionInfoBean
import com.lzy.okgo.model.Response
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewSimpleBeanFragment : BaseSwipeBackFragment() {

    /**
     * Read once, on first access. If there are no arguments this is 0, and a missing key also
     * gives 0; any value outside 1 to 7 matches no branch, so the title and list stay unset and
     * only the back arrow works.
     */
    val beanType: Int by lazy {
        arguments?.getInt("SIMPLE_BEAN_TYPE") ?: 0
    }

    companion object {
        /**
         * The bundle must hold SIMPLE_BEAN_TYPE and the keys for that type: VISITOR_ADDRESS for 4,
         * version_list for 5, and LIST_INDEX, MARKET_AREA_ROOTPATH and CS_TAKE_ORG for 6.
         */
        fun newInstance(args: Bundle?): NewSimpleBeanFragment {
            return NewSimpleBeanFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_simple_bean
    /**
     * Left empty; all view setup happens in onEnterAnimationEnd, so requests and list binding
     * start only after the enter animation has finished.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The back arrow closes the screen the same way a selection does, but it posts no event.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackClicked(it) }
        // 设置 RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).setupLinearLayout()
        // 业务处理
        when (beanType) {
            // Fixed list. Each id is the 1-based position as text, so the third entry gets id "3".
            // The event id is beanType, which here is 1.
            1 -> {
                // 申请内容
                requireView().findViewById<TextView>(R.id.tv_title).text = "申请内容"
                val data = arrayListOf<String>()
                data.add("全面（卡面、电子卡、卡套、卡绳）")
                data.add("卡面")
                data.add("电子卡")
                data.add("卡面/电子卡")
                val beans = ArrayList<SimpleBean>()
                for (index in data.indices) {
                    beans.add(SimpleBean().apply {
                        id = (index + 1).toString()
                        name = data[index]
                    })
                }
                val adapter = SimpleBeanAdapter(beans, beanType)
                requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    onContentItemClicked(adapter, view, position)
                }
            }
            // Same scheme as type 1: the fourth entry gets id "4", and clicks post an event with
            // id 2.
            2 -> {
                // 职务类型
                requireView().findViewById<TextView>(R.id.tv_title).text = "职务类型"
                val data = arrayListOf<String>()
                data.add("主岗位")
                data.add("兼任岗位")
                data.add("主岗位/兼任岗位")
                data.add("其他")
                val beans = ArrayList<SimpleBean>()
                for (index in data.indices) {
                    beans.add(SimpleBean().apply {
                        id = (index + 1).toString()
                        name = data[index]
                    })
                }
                val adapter = SimpleBeanAdapter(beans, beanType)
                requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    onJobTypeItemClicked(adapter, view, position)
                }
            }
            3 -> {
                // 领取地点
                requireView().findViewById<TextView>(R.id.tv_title).text = "领取地点"
                // The server items go to the adapter as received and keep their own ids and names.
                ApiRequest.getCpcValuesN00011860(mFragment, object : JsonCallback<ListDataBase<SimpleBean>>() {

                    override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        mActivity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                        val body = response?.body()
                        val spots = body?.content
                        // Both a "200" code and a non-empty content list are required. If either
                        // check fails, the server message is shown and the screen closes, so an
                        // empty list is never displayed.
                        if (body?.code != "200" || spots.isNullOrEmpty()) {
                            ToastUtil.toastBottom(body?.message)
                            mActivity.onBackPressed()
                        } else {
                            val adapter = SimpleBeanAdapter(spots)
                            requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                            adapter.setOnItemClickListener { adapter, view, position ->
                                val bean = adapter.data[position] as SimpleBean
                                EventBus.post(Event<SimpleBean>(beanType).apply {
                                    date = bean
                                })
                                mActivity.onBackPressed()
                            }
                        }
                    }
                })
            }
            4 -> {
                // 详细地址
                requireView().findViewById<TextView>(R.id.tv_title).text = "详细地址"
                // Only the value 2 selects the first area string. A missing key gives 0, and
                // missing arguments give null, so both select the second one.
                val visitorAddress = arguments?.getInt("VISITOR_ADDRESS")
                val area = if (visitorAddress != null && visitorAddress == 2) {
                    "园区"
                } else {
                    "西环"
                }
                ApiRequest.getStoriedByArea(
                    mFragment,
                    area,
                    object : JsonCallback<ListDataBase<String>>() {

                        override fun onError(response: Response<ListDataBase<String>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                            mActivity.onBackPressed()
                        }

                        override fun onSuccess(response: Response<ListDataBase<String>>?) {
                            val body = response?.body()
                            val addresses = body?.content
                            if (body?.code != "200" || addresses.isNullOrEmpty()) {
                                ToastUtil.toastBottom(body?.message)
                                mActivity.onBackPressed()
                            } else {
                                // The server returns plain strings. Each one is wrapped in a
                                // SimpleBean with only its name set, so the bean that gets posted
                                // has no id.
                                val beans = ArrayList<SimpleBean>()
                                addresses.forEach {
                                    beans.add(
                                        SimpleBean().apply {
                                            name = it
                                        }
                                    )
                                }
                                val adapter = SimpleBeanAdapter(beans)
                                requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                                adapter.setOnItemClickListener { adapter, view, position ->
                                    val bean = adapter.data[position] as SimpleBean
                                    EventBus.post(Event<SimpleBean>(beanType).apply {
                                        date = bean
                                    })
                                    mActivity.onBackPressed()
                                }
                            }
                        }
                    }
                )
            }
            5 -> {
                // 名片版本
                requireView().findViewById<TextView>(R.id.tv_title).text = "名片版本"
                // Each version becomes a bean with name = version, info1 = id as text and info2 =
                // image. If the list is absent the adapter is empty and the screen stays open.
                val versions = arguments?.getParcelableArrayList<BusinessCardVersionInfoBean.VersionsBean>("version_list")
                val beans = ArrayList<SimpleBean>()
                versions?.forEach { vb ->
                    beans.add(SimpleBean().apply {
                        name = vb.version
                        info1 = vb.id.toString()
                        info2 = vb.image
                    })
                }
                val adapter = SimpleBeanAdapter(beans)
                requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    onCardVersionItemClicked(adapter, view, position)
                }
            }
            6 -> {
                // 施工分公司
                requireView().findViewById<TextView>(R.id.tv_title).text = "施工分公司"
                // Copied onto the selected bean's index before it is posted, so the value passed
                // in comes back with the result. A missing key reads as 0.
                val listIndex = arguments?.getInt("LIST_INDEX")
                val area = arguments?.getString("MARKET_AREA_ROOTPATH")
                val org = arguments?.getString("CS_TAKE_ORG")
                ApiRequest.getSuggestBuildFiliale(
                    mFragment,
                    area,
                    org,
                    object : JsonCallback<ListDataBase<SimpleBean>>(mActivity) {
                        override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }

                        override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                            val body = response?.body()
                            val companies = body?.content
                            // Unlike types 3 and 4, a failure here only shows a toast, and the
                            // screen stays open with an empty list.
                            if (body?.code != "200" || companies.isNullOrEmpty()) {
                                ToastUtil.toastBottom(body?.message)
                            } else {
                                val adapter = SimpleBeanAdapter(companies, 18)
                                requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                                adapter.setOnItemClickListener { adapter, view, position ->
                                    val bean = adapter.data[position] as SimpleBean
                                    // This changes the bean object that the adapter holds, not a
                                    // copy.
                                    bean.index = listIndex
                                    // 382: 施工分公司选择结果
                                    EventBus.post(Event<SimpleBean>(382).apply {
                                        date = bean
                                    })
                                    mActivity.onBackPressed()
                                }
                            }
                        }
                    }
                )
            }
            7 -> {
                // 线索来源
                requireView().findViewById<TextView>(R.id.tv_title).text = "线索来源"
                // lifecycleScope runs this on the main thread and cancels it when the fragment's
                // lifecycle is destroyed. Only the request is moved to IO, so the view updates
                // after withContext run on the main thread.
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        ApiRequests.getClueTags(mFragment, "17808")
                    }
                    if ("200" == result.code) {
                        val sources = result.content
                        // Sorts the sources in place by orderId, ascending. For example, orderIds
                        // 3, 1, 2 become 1, 2, 3. A list with zero or one item is left unsorted.
                        if (sources.size > 1) {
                            sources.sortWith(OrderIdComparator())
                        }
                        val beans = ArrayList<SimpleBean>()
                        sources.forEach {
                            // The id is the tag id as text, the name is the tag name, and the
                            // third value is the tag code.
                            beans.add(SimpleBean(it.id.toString(), it.name, it.code))
                        }
                        val adapter = SimpleBeanAdapter(beans)
                        requireView().findViewById<RecyclerView>(R.id.rcv_simple_bean).adapter = adapter
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val bean = adapter.data[position] as SimpleBean
                            // 444: 线索来源选择结果
                            EventBus.post(
                                Event<SimpleBean>(444).apply {
                                    date = bean
                                }
                            )
                            mActivity.onBackPressed()
                        }
                    } else {
                        // If the code is not "200", the server message is shown and the screen
                        // closes without posting anything.
                        ToastUtil.toastBottom(result.message)
                        mActivity.onBackPressed()
                    }
                }

            }
        }
    }

    private fun onBackClicked(view: View) {
        mActivity.onBackPressed()
    }

    /**
     * Posts the tapped bean with beanType as the event id, then closes the screen.
     * onJobTypeItemClicked and onCardVersionItemClicked follow the same steps for types 2 and 5.
     */
    private fun onContentItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 申请内容
        val bean = adapter.data[position] as SimpleBean
        EventBus.post(Event<SimpleBean>(beanType).apply {
            date = bean
        })
        mActivity.onBackPressed()
    }

    private fun onJobTypeItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 职务类型
        val bean = adapter.data[position] as SimpleBean
        EventBus.post(Event<SimpleBean>(beanType).apply {
            date = bean
        })
        mActivity.onBackPressed()
    }

    private fun onCardVersionItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 名片版本
        val bean = adapter.data[position] as SimpleBean
        EventBus.post(Event<SimpleBean>(beanType).apply {
            date = bean
        })
        mActivity.onBackPressed()
    }

}
