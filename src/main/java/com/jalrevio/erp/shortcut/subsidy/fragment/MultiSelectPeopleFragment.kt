/*
 * A full-screen picker for choosing several people from a user search, with a vertical results
 * list and a horizontal strip of chips for the people picked so far. When the enter animation ends
 * it loads the user's department, and later keystrokes in the search bar run keyword searches.
 * Both requests refill the same results list in place. Every check, uncheck or chip tap edits the
 * one shared picked list that backs the chip strip, and the confirm label shows its size. Confirm
 * posts that list on the event bus and goes back.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleList
import com.jalrevio.erp.utils.AnimationEndListener
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_journey_people_select.*

class MultiSelectPeopleFragment : BaseSwipeBackFragment() {

    // Last keyword sent to the search; it is quoted in the "not found" tip.
    private var searchKeyword: String? = null

    // Adapter for the results list, bound to selectedPeople, which holds search results rather
    // than picks.
    private var peopleAdapter: CommonAdapter<PeopleBean>? = null
    private var selectedPeople: MutableList<PeopleBean>? = null

    private var selectedAdapter: CommonAdapter<PeopleBean>? = null
    // The picked people: seeded from the arguments, edited by the checkboxes and chips, shown by
    // selectedAdapter and posted on confirm.
    private var initialPeople: MutableList<PeopleBean>? = null

    private var exitAnimation: Animation? = null

    // True for the first department load and false once a keyword search starts; updateSearchTips
    // uses it to choose between the load-failure text and the keyword-not-found text.
    private var dataLoaded = false

    private var peopleType: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_journey_people_select
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Keys read here are the ones a caller must put in the Bundle given to newInstance; getInt
        // yields 0 when the key is absent, and the whole value is null when there are no
        // arguments.
        initialPeople = arguments?.getParcelableArrayList<PeopleBean>("JOURNEY_PEOPLE_BEAN_LIST")
        peopleType = arguments?.getInt("peopleType")
    }


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing or empty list is replaced with a fresh one, because selectedAdapter wraps this
        // reference and the click handlers call add on it; a non-empty list from the arguments is
        // edited in place.
        if (initialPeople == null || initialPeople!!.isEmpty()) {
            initialPeople = ArrayList()
            btn_schedule_ok.text = "确定"
        } else {
            // With three people passed in, the label reads as the confirm text followed by "(3)".
            btn_schedule_ok.text = StringUtil.joinNonNull("确定(", initialPeople!!.size, ")")
        }
        // Must exist before initAdapters, since peopleAdapter keeps this list reference and later
        // updates only clear and refill it.
        selectedPeople = ArrayList()
        RecyclerHelper.setupVertical(rcv_schedule_people)
        RecyclerHelper.setupHorizontal(rcv_multi_selected)
        // 设置Adapter
        initAdapters()
        rcv_schedule_people.adapter = peopleAdapter
        rcv_multi_selected.adapter = selectedAdapter
        dataLoaded = true
        val department = SpHelper.get("USER_DEPARTMENT", "") as String
        // Initial load searches by the stored department with a very large page size on page 1, so
        // the whole department arrives in one page.
        ApiRequest.searchAppUsers(this, department, 1000000, 1, object : JsonCallback<ObjectDataBase<PeopleList>>(_mActivity) {

            override fun onError(response: Response<ObjectDataBase<PeopleList>>?) {
                super.onError(response)
                updateSearchTips(dataLoaded)
            }

            override fun onSuccess(response: Response<ObjectDataBase<PeopleList>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    val peopleBeans = body.data!!.peopleList
                    if (peopleBeans.isNullOrEmpty()) {
                        updateSearchTips(dataLoaded)
                    } else {
                        updatePeopleList(peopleBeans)
                    }
                } else {
                    updateSearchTips(dataLoaded)
                }
            }
        })
        // The request above completes asynchronously, so initViews and the exit animation below
        // are normally set up before any callback runs updateSearchTips.
        initViews()
        exitAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.recycler_fade_out)
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        custom_search_bar.setHintContent("请输入姓名/工号/部门")
        custom_search_bar.setSearchListener {
            onSearchTextChanged(it)
        }

        custom_search_bar.setImgBackListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                _mActivity.onBackPressed()
            }
        })

        btn_schedule_ok.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val event = Event<Any>()
                event.code = 323
                event.date = initialPeople
                EventBusUtil.post(event)
                _mActivity.onBackPressed()
            }
        })
    }

    /**
     * 执行搜索
     */
    private fun onSearchTextChanged(keyword: String?) {
        // An empty-string keyword always returns here, because isEmpty is then true; any other
        // keyword, including null or a repeat of the last one, starts a new search.
        if ("" == keyword) {
            if (TextUtils.isEmpty(keyword) || keyword == searchKeyword) {
                return
            }
        }
        searchKeyword = keyword
        dataLoaded = false
        searchPeople()
    }

    private fun searchPeople() {
        // Keyword search with a smaller page size; the results replace the list contents but keep
        // the same list object the adapter holds.
        ApiRequest.searchAppUsers(currentFragment, searchKeyword, 100000, 1, object : JsonCallback<ObjectDataBase<PeopleList>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<PeopleList>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.message())
                updateSearchTips(dataLoaded)
            }

            override fun onSuccess(response: Response<ObjectDataBase<PeopleList>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    val peopleBeans = body.data!!.peopleList
                    if (peopleBeans.isNullOrEmpty()) {
                        updateSearchTips(dataLoaded)
                    } else {
                        // contains relies on PeopleBean equality, so fresh result objects that
                        // match a picked person show as checked.
                        if (!initialPeople.isNullOrEmpty()) {
                            //对比
                            peopleBeans.forEach {
                                if (initialPeople!!.contains(it)) {
                                    it.select = 1
                                }
                            }
                        }
                        selectedPeople!!.clear()
                        selectedPeople!!.addAll(peopleBeans)
                        peopleAdapter!!.notifyDataSetChanged()
                        animateResultList()
                    }
                } else {
                    // A non-200 code only shows a toast; the list and tips stay as they were.
                    ToastUtil.showShort(body?.message)
                }
            }
        })
    }

    /**
     * 使用动画更新列表
     *
     * @param newList 新数据列表
     */
    private fun updatePeopleList(newList: List<PeopleBean>) {
        if (null != initialPeople && initialPeople!!.isNotEmpty()) {
            //对比
            newList.forEach {
                if (initialPeople!!.contains(it)) {
                    it.select = 1
                }
            }
        }
        selectedPeople!!.clear()
        selectedPeople!!.addAll(newList)
        peopleAdapter!!.notifyDataSetChanged()
        animateResultList()
    }

    /**
     * 使用动画显示列表
     */
    private fun animateResultList() {
        tv_search_result_tips.visibility = View.GONE
        // Detaches any pending end listener from updateSearchTips so an exit animation that is
        // still running cannot hide the list after new results arrive.
        exitAnimation?.setAnimationListener(null)
        rcv_schedule_people.clearAnimation()
        val visibility = rcv_schedule_people.visibility
        if (visibility == View.GONE) {
            rcv_schedule_people.visibility = View.VISIBLE
            // Starts 2000 px below its place, then springs back to 0; the damping ratio under 1
            // makes it overshoot and bounce, and the high stiffness makes it fast.
            rcv_schedule_people.translationY = 2000f
            SpringAnimation(rcv_schedule_people, DynamicAnimation.TRANSLATION_Y, 0f).apply {
                spring.stiffness = 10000f
                spring.dampingRatio = 0.2f
                start()
            }
        }
    }

    /**
     * 搜索提示视图
     */
    private fun updateSearchTips(dataLoaded: Boolean) {
        // True means the department load failed or returned nothing; false means a keyword search
        // found nothing.
        if (dataLoaded) {
            tv_search_result_tips.text = "暂时无法获取数据，请稍后再试~"
        } else {
            tv_search_result_tips.text = SpanTextBuilder.buildDefaultText("未搜到“", "”的关键字", searchKeyword)
        }
        // Only a visible list is faded out, and the tip appears when the fade ends; if the list is
        // already hidden, just the tip text changes.
        if (rcv_schedule_people.visibility == View.VISIBLE) {
            rcv_schedule_people.startAnimation(exitAnimation)
            exitAnimation!!.setAnimationListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation) {
                    rcv_schedule_people.visibility = View.GONE
                    tv_search_result_tips.visibility = View.VISIBLE
                }
            })
        }
    }


    /**
     * 更新确定按钮状态
     */
    private fun updateConfirmButton() {
        if (null != initialPeople && initialPeople!!.isNotEmpty()) {
            btn_schedule_ok.text = StringUtil.joinNonNull("确定(", initialPeople!!.size, ")")
        } else {
            btn_schedule_ok.text = "确定"
        }
    }


    private fun initAdapters() {
        if (null == peopleAdapter) {
            // Each row has two click targets that apply the same add or remove logic to
            // initialPeople; indexOf and contains there depend on PeopleBean equality.
            peopleAdapter = object : CommonAdapter<PeopleBean>(_mActivity, R.layout.item_select_people, selectedPeople) {
                override fun convert(viewHolder: ViewHolder, userInfo: PeopleBean) {
                    viewHolder.setText(R.id.tv_workNo_Name_Department, userInfo.jobNumber + "   " + userInfo.name + "(" + userInfo.deptName + ")")
                    viewHolder.setChecked(R.id.checkbox_people, userInfo.select == 1)
                    // The row's tag holds its checkbox, so the row click can toggle the box
                    // itself.
                    viewHolder.setTag(R.id.rel_people, viewHolder.getView(R.id.checkbox_people))
                    viewHolder.setOnClickListener(R.id.rel_people) { v ->
                        val checkbox = v.tag as AppCompatCheckBox
                        checkbox.isChecked = !checkbox.isChecked
                        userInfo.select = if (checkbox.isChecked) 1 else 0

                        val indexOfInitialPeople = initialPeople!!.indexOf(userInfo)
                        // The size before the add is the index the new chip takes; with two
                        // picked, the third is inserted at position 2.
                        val indexOfLastPeople = initialPeople!!.size
                        if (checkbox.isChecked) {
                            if (-1 == indexOfInitialPeople) {
                                initialPeople!!.add(userInfo)
                                if (selectedAdapter != null) {
                                    selectedAdapter!!.notifyItemInserted(indexOfLastPeople)
                                }
                            }
                        } else {
                            if (-1 != indexOfInitialPeople) {
                                // Removes by the index found in the picked list, which is also the
                                // chip position reported to selectedAdapter.
                                initialPeople!!.removeAt(indexOfInitialPeople)
                                if (selectedAdapter != null) {
                                    selectedAdapter!!.notifyItemRemoved(indexOfInitialPeople)
                                }
                            }
                        }
                        updateConfirmButton()
                    }
                    viewHolder.setTag(R.id.checkbox_people, userInfo)
                    viewHolder.setOnClickListener(R.id.checkbox_people) { view ->
                        userInfo.select = if ((view as AppCompatCheckBox).isChecked) 1 else 0
                        val indexOfInitialPeople = initialPeople!!.indexOf(userInfo)
                        val indexOfLastPeople = initialPeople!!.size
                        if (view.isChecked) {
                            if (-1 == indexOfInitialPeople) {
                                initialPeople!!.add(userInfo)
                                if (selectedAdapter != null) {
                                    selectedAdapter!!.notifyItemInserted(indexOfLastPeople)
                                }
                            }
                        } else {
                            if (-1 != indexOfInitialPeople) {
                                initialPeople!!.removeAt(indexOfInitialPeople)
                                if (selectedAdapter != null) {
                                    selectedAdapter!!.notifyItemRemoved(indexOfInitialPeople)
                                }
                            }
                        }
                        updateConfirmButton()
                    }
                }
            }
        }
        if (null == selectedAdapter) {
            selectedAdapter = object : CommonAdapter<PeopleBean>(_mActivity, R.layout.item_selected_people_chip, initialPeople) {
                override fun convert(holder: ViewHolder, userInfo: PeopleBean) {
                    holder.setBackgroundColor(R.id.tv_multiLetterHeads, StringUtil.randomColor(_mActivity))
                    holder.setText(R.id.tv_multiLetterHeads, StringUtil.shortName(userInfo.name))
                    holder.setOnClickListener(R.id.tv_multiLetterHeads, object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View) {
                            // Unchecks the matching result row, if that person is in the current
                            // results, so the list agrees with the chip strip.
                            val index = selectedPeople!!.indexOf(userInfo)
                            if (-1 != index && null != peopleAdapter) {
                                selectedPeople!![index].select = 0
                                peopleAdapter!!.notifyItemChanged(index)
                            }
                            // The chip is removed by its layout position in the strip, not by its
                            // index in the results list.
                            val position = holder.layoutPosition
                            initialPeople!!.removeAt(position)
                            selectedAdapter!!.notifyItemRemoved(position)
                            // Rebinds the chips from the removed position onward so their holders
                            // and click handlers reflect the shifted positions.
                            selectedAdapter!!.notifyItemRangeChanged(position, initialPeople!!.size)
                            updateConfirmButton()
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * The args should carry the picked list under "JOURNEY_PEOPLE_BEAN_LIST" and an int under
         * "peopleType", which initView reads.
         */
        fun newInstance(args: Bundle?): MultiSelectPeopleFragment {
            val fragment = MultiSelectPeopleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
