/*
 * Lets the user pick several external people: it loads a person list through
 * ApiRequest.getExternalUserList, shows it as a vertical checkbox list, and mirrors the current
 * picks as a horizontal strip of name chips. Both adapters and the confirm button's count read the
 * same selectedPeople list, and each result row's select flag is kept equal to whether that person
 * is in it. Typing in the search bar and event code 331 re-query with the current keyword. Confirm
 * posts event 332 carrying selectedPeople and leaves the page. onEnterAnimationEnd must create
 * both lists before the adapters are built and any request or listener can touch them.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.utils.AnimationEndListener
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomSearchActionBar
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import com.lzy.okgo.model.Response
import callback.JsonCallback
import java.util.ArrayList

/**
 * 描述:多选其他人员
 */
class MultiSelectOtherPeopleFragment : BaseSwipeBackFragment() {
    /**
     * Last text reported by the search bar. It stays null until the bar first reports text, so the
     * opening load's empty string is not stored here.
     */
    private var keyword: String? = null
    private var peopleType: Int? = 0
    /**
     * Picks the empty-state message: true after the opening unfiltered load gives a generic text,
     * and false after a keyword search gives a text quoting the keyword.
     */
    private var dataLoaded = false

    private var searchAdapter: CommonAdapter<PeopleBean>? = null

    private var selectedAdapter: CommonAdapter<PeopleBean>? = null
    /**
     * Shared selection: it comes from the arguments, is changed by both adapters' click handlers,
     * and is posted as-is on confirm.
     */
    private var selectedPeople: MutableList<PeopleBean>? = null
    /**
     * Rows of the search list. New results are loaded by clearing and refilling this same list,
     * never by assigning a new one.
     */
    private var searchResults: MutableList<PeopleBean>? = null

    /**
     * Fade-out used to hide the result list. Its listener is set in refreshEmptyState and cleared
     * in playResultsAnimation, so only the latest outcome decides visibility.
     */
    private var hideAnimation: Animation? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_multi_select_other
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Only reads arguments here. With no arguments, or no list under that key, selectedPeople
     * stays null until onEnterAnimationEnd replaces it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        selectedPeople = arguments?.getParcelableArrayList("JOURNEY_PEOPLE_BEAN_LIST")
        peopleType = arguments?.getInt("peopleType")
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // 如果列表为空，则新建数据
        if (selectedPeople.isNullOrEmpty()) {
            // A fresh list is needed because the selected adapter and the click handlers use
            // selectedPeople with !!.
            selectedPeople = ArrayList()
            requireView().findViewById<TextView>(R.id.btn_schedule_ok).text = "确定"
        } else {
            // 设置确定按钮数量
            requireView().findViewById<TextView>(R.id.btn_schedule_ok).text =
                StringUtils.joinNonNull("确定(", selectedPeople!!.size, ")")
        }
        // Created before initAdapters so the search adapter is built over a non-null list.
        searchResults = ArrayList()

        // 设置 RecyclerView
        RecyclerViewUtil.setupVertical(requireView().findViewById(R.id.rcv_schedule_people))
        RecyclerViewUtil.setupHorizontal(requireView().findViewById(R.id.rcv_multi_selected))

        // 初始化 Adapter
        initAdapters()

        // 绑定数据
        requireView().findViewById<RecyclerView>(R.id.rcv_schedule_people).adapter = searchAdapter
        requireView().findViewById<RecyclerView>(R.id.rcv_multi_selected).adapter = selectedAdapter


        // 加载默认数据
        dataLoaded = true
        // Opening load with an empty keyword. dataLoaded is true here, so an error, a non-"200"
        // code or an empty content all show the generic empty text.
        ApiRequest.getExternalUserList(this, "", object : JsonCallback<ListDataBase<PeopleBean>>(activity) {
            override fun onError(response: Response<ListDataBase<PeopleBean>>?) {
                super.onError(response)
                refreshEmptyState(dataLoaded)
            }

            override fun onSuccess(response: Response<ListDataBase<PeopleBean>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    if (body.content.isNullOrEmpty()) refreshEmptyState(dataLoaded)
                    else {
                        showSearchResults(body.content!!)
                    }
                } else {
                    refreshEmptyState(dataLoaded)
                }
            }

        })

        // 绑定监听事件
        bindClickListeners()

        // 准备动画
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_alpha_out)
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Re-runs the query with the stored keyword, which is null if nothing has been typed yet.
        if (event.code == 331) {
            searchPeople()
        }
    }

    private fun bindClickListeners() {
        //搜索框提示
        requireView().findViewById<CustomSearchActionBar>(R.id.custom_search_bar).setHintContent("请输入姓名/工号/部门")
        requireView().findViewById<CustomSearchActionBar>(R.id.custom_search_bar).setSearchListener {
            onSearchTextChanged(it)
        }

        // 新增其他人员
        requireView().findViewById<LinearLayout>(R.id.ll_add_other_person).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // Passing null opens the person form with no existing person. The row detail click
                // passes a filled bundle instead.
                start(ExternalPersonEditFragment.newInstance(null))
            }
        })

        requireView().findViewById<CustomSearchActionBar>(R.id.custom_search_bar).setImgBackListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                activity.onBackPressed()
            }
        })

        // 点击确定
        requireView().findViewById<TextView>(R.id.btn_schedule_ok).setOnClickListener(object : ThrottledClickListener() {
            // Sends the selection to any subscriber through the event bus before going back. The
            // list sent is the same instance this page has been changing.
            override fun onThrottledClick(v: View) {
                val postEvent = Event<Any>()
                postEvent.code = 332
                postEvent.date = selectedPeople
                EventBusUtil.post(postEvent)
                activity.onBackPressed()
            }
        })
    }

    /**
     * 搜索框搜索事件
     */
    private fun onSearchTextChanged(s: String) {
        // 关键字为空且与上次相同时不重新搜索
        if ("" == s && s == keyword) {
            // Skips only a repeated empty query. For example, with keyword already "" a second
            // empty text returns here, but the first empty text (keyword null) still searches.
            return
        }

        keyword = s
        // Marks this as a keyword search, so empty results show the "not found" message that
        // quotes keyword.
        dataLoaded = false
        searchPeople()
    }


    /**
     * Unlike the opening load, a non-"200" reply only shows a toast and leaves the current list
     * and tips as they are. An error shows a toast and also the empty state.
     */
    private fun searchPeople() {
        ApiRequest.getExternalUserList(this, keyword, object : JsonCallback<ListDataBase<PeopleBean>>() {
            override fun onError(response: Response<ListDataBase<PeopleBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.message())

                refreshEmptyState(dataLoaded)
            }

            override fun onSuccess(response: Response<ListDataBase<PeopleBean>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    //如果请求成功
                    if (body.content.isNullOrEmpty() || body.content?.isEmpty() == true)
                        // Both a null and an empty content land here. The second check adds
                        // nothing for an empty list.
                        refreshEmptyState(dataLoaded)
                    else {
                        //如果侯选列表不为空
                        if (!selectedPeople.isNullOrEmpty()) {
                            // Pre-checks returned rows that are already selected, matched through
                            // PeopleBean's equals. Rows not in the selection keep whatever select
                            // value the server sent.
                            for (resultPeopleBean in body.content!!) {
                                //如果搜索结果包含候选列表，则勾选成员
                                if (selectedPeople!!.contains(resultPeopleBean)) {
                                    resultPeopleBean.select = 1
                                }
                            }
                        }
                        // Refills the adapter's list, then rebinds every row so checkbox states
                        // reflect the select flags just set.
                        searchResults!!.clear()
                        searchResults!!.addAll(body.content!!)
                        searchAdapter!!.notifyDataSetChanged()
                        playResultsAnimation()
                    }
                } else {
                    ToastUtil.showShort(body?.message)
                }
            }

        })
    }

    /**
     * Same marking and refill as the success branch in searchPeople. It is used only by the
     * opening load.
     */
    private fun showSearchResults(resultPeopleBeanList: List<PeopleBean>) {
        //如果侯选列表不为空
        if (!selectedPeople.isNullOrEmpty()) {
            for (resultPeopleBean in resultPeopleBeanList) {
                //如果搜索结果包含候选列表，则勾选成员
                if (selectedPeople!!.contains(resultPeopleBean)) {
                    resultPeopleBean.select = 1
                }
            }
        }
        searchResults!!.clear()
        searchResults!!.addAll(resultPeopleBeanList)
        searchAdapter!!.notifyDataSetChanged()
        playResultsAnimation()
    }

    private fun playResultsAnimation() {
        requireView().findViewById<View>(R.id.tv_search_result_tips).visibility = View.GONE
        val rcvSchedulePeople = requireView().findViewById<RecyclerView>(R.id.rcv_schedule_people)
        // Detaches the pending hide listener and stops any running fade, so a hide started by an
        // earlier empty reply cannot set the list to GONE after new results are shown.
        hideAnimation?.setAnimationListener(null)
        rcvSchedulePeople.clearAnimation()
        // Only a hidden list gets the entrance. A visible list just shows the refreshed rows in
        // place.
        if (rcvSchedulePeople.visibility == View.GONE) {
            rcvSchedulePeople.visibility = View.VISIBLE
            // Starts the list 2000px below its place, and the spring pulls translationY back to 0.
            rcvSchedulePeople.translationY = 2000f
            val animation = SpringAnimation(rcvSchedulePeople, DynamicAnimation.TRANSLATION_Y, 0f)
            animation.spring.stiffness = 10000f
            // A damping ratio under 1 lets the spring overshoot and settle with a bounce. The high
            // stiffness keeps the move short.
            animation.spring.dampingRatio = 0.2f
            animation.start()
        }
    }

    /**
     * The parameter shadows the field, so callers pass the field's value at the time the reply
     * arrives.
     */
    private fun refreshEmptyState(dataLoaded: Boolean) {
        if (dataLoaded) {
            requireView().findViewById<TextView>(R.id.tv_search_result_tips).text = "暂无数据，请稍后再试~"
        } else {
            requireView().findViewById<TextView>(R.id.tv_search_result_tips).text =
                SpanTextBuilder.buildDefaultText("未搜到“", "”的关键字", keyword)
        }
        // 隐藏结果列表，展示搜索结果提示框
        val rcvSchedulePeople = requireView().findViewById<RecyclerView>(R.id.rcv_schedule_people)
        // Only a visible list is faded. When the list is already hidden, only the tips text
        // changes and visibility is left alone.
        if (rcvSchedulePeople.visibility == View.VISIBLE) {
            rcvSchedulePeople.startAnimation(hideAnimation)
            // After the fade, the list is set to GONE, which is the state playResultsAnimation
            // checks before bringing it back.
            hideAnimation!!.setAnimationListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_schedule_people).visibility = View.GONE
                    requireView().findViewById<View>(R.id.tv_search_result_tips).visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Shows "确定" with no count for a null or empty selection, and for example "确定(3)" for three
     * people.
     */
    private fun updateConfirmButton() {
        if (selectedPeople == null || selectedPeople!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_schedule_ok).text = "确定"
        } else {
            requireView().findViewById<TextView>(R.id.btn_schedule_ok).text = StringUtils.joinNonNull("确定(", selectedPeople!!.size, ")")
        }
    }

    /**
     * Each adapter is built only once. A later call leaves existing adapters untouched.
     */
    private fun initAdapters() {
        if (searchAdapter == null) {
            searchAdapter = object : CommonAdapter<PeopleBean>(activity, R.layout.item_multi_select_other_person_result, searchResults) {
                override fun convert(holder: ViewHolder, userInfo: PeopleBean) {
                    holder.setText(R.id.tv_item_name, userInfo.name + "(" + userInfo.identityTypeNumber + ")")
                    val tvItemPost = holder.getView<TextView>(R.id.tv_item_post)
                    // 用户当前岗位
                    if (TextUtils.isEmpty(userInfo.companyName) && TextUtils.isEmpty(userInfo.position)) {
                        holder.setVisible(R.id.tv_item_post, false)
                    } else {
                        holder.setVisible(R.id.tv_item_post, true)
                        tvItemPost.text = userInfo.companyName + "(" + userInfo.position + ")"
                    }

                    // 选中状态
                    holder.setChecked(R.id.checkbox, userInfo.select == 1)
                    // Stores the checkbox view on its surrounding frame so the frame's click
                    // handler can toggle it.
                    holder.setTag(R.id.fl_checkbox, holder.getView(R.id.checkbox))

                    holder.setOnClickListener(R.id.fl_detail) { view ->
                        // 查看人员基本信息
                        val bundle = Bundle()
                        bundle.putParcelable("EXTERNAL_PERSON", userInfo)
                        start(ExternalPersonEditFragment.newInstance(bundle))
                    }

                    holder.setOnClickListener(R.id.fl_checkbox) { view ->
                        val checkBox = view.tag as AppCompatCheckBox
                        // A frame click does not reach the checkbox, so the state is flipped by
                        // hand before the same add or remove logic as a direct checkbox click
                        // runs.
                        checkBox.isChecked = !checkBox.isChecked
                        userInfo.select = if (checkBox.isChecked) 1 else 0

                        // The size is read before any add, so notifyItemInserted(size) points at
                        // the new last slot. For example, with 3 selected the new person is
                        // inserted at position 3.
                        val index = selectedPeople!!.indexOf(userInfo)
                        val size = selectedPeople!!.size
                        if (checkBox.isChecked) {
                            if (-1 == index) {
                                selectedPeople!!.add(userInfo)
                                selectedAdapter?.notifyItemInserted(size)
                            }
                        } else if (-1 != index) {
                            selectedPeople!!.removeAt(index)
                            selectedAdapter?.notifyItemRemoved(index)
                        }
                        updateConfirmButton()
                    }

                    // 设置 CheckBox
                    holder.setTag(R.id.checkbox, userInfo)
                    // 点击选择
                    holder.setOnClickListener(R.id.checkbox) { view2 ->
                        val checkBox = view2 as AppCompatCheckBox
                        // A CompoundButton flips isChecked before its click listener runs, so this
                        // reads the new state and must not toggle it again.
                        userInfo.select = if (checkBox.isChecked) 1 else 0
                        val index = selectedPeople!!.indexOf(userInfo)
                        val size = selectedPeople!!.size
                        if (checkBox.isChecked) {
                            if (-1 == index) {
                                selectedPeople!!.add(userInfo)
                                // Adding is skipped when the person is already in the list, so a
                                // person is never added twice.
                                selectedAdapter?.notifyItemInserted(size)
                            }
                        } else if (-1 != index) {
                            selectedPeople!!.removeAt(index)
                            selectedAdapter?.notifyItemRemoved(index)
                        }
                        updateConfirmButton()
                    }
                }
            }
        }

        if (selectedAdapter == null) {
            // Chip strip over selectedPeople. Tapping a chip removes that person and clears the
            // matching search row.
            selectedAdapter =
                object : CommonAdapter<PeopleBean>(activity, R.layout.item_multi_select_other_person, selectedPeople) {
                    override fun convert(holder: ViewHolder, userInfo: PeopleBean) {
                        // Colour and short name are set on every bind, including the rebinds that
                        // follow a removal.
                        holder.setBackgroundColor(R.id.tv_content, StringUtils.randomColor(activity))
                        holder.setText(R.id.tv_content, StringUtils.shortName(userInfo.name))
                        holder.setOnClickListener(R.id.tv_content, object : ThrottledClickListener() {
                            override fun onThrottledClick(v: View) {
                                // Unchecks the chip's person in the results only if they are in
                                // the current results. Otherwise only the chip is removed.
                                val index = searchResults!!.indexOf(userInfo)
                                if (-1 != index && searchAdapter != null) {
                                    searchResults!![index].select = 0
                                    searchAdapter!!.notifyItemChanged(index)
                                }
                                // The position is read when the chip is clicked, not when it was
                                // bound, because earlier removals shift the chips after it.
                                val itemPosition = holder.layoutPosition
                                selectedPeople!!.removeAt(itemPosition)
                                selectedAdapter!!.notifyItemRemoved(itemPosition)
                                // Rebinds the chips from the removed position onward. For example,
                                // removing chip 1 of 4 leaves 3 and rebinds starting at position
                                // 1.
                                selectedAdapter!!.notifyItemRangeChanged(itemPosition, selectedPeople!!.size)
                                updateConfirmButton()
                            }
                        })
                    }
                }
        }
    }

    companion object {

        /**
         * Passes the bundle straight through as arguments. The keys it should hold are the ones
         * read in initView.
         */
        fun newInstance(args: Bundle?): MultiSelectOtherPeopleFragment {
            val fragment = MultiSelectOtherPeopleFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
