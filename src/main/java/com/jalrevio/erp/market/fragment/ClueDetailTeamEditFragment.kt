/*
 * Shows and edits the team member list of one clue. Members come either from the arguments bundle
 * (edit type 1) or from a clue detail request, and they are kept in teamMembers, which the adapter
 * renders directly. New members come back as EventBus events with code 355. Deletes are local for
 * members added on this screen and go to the server otherwise. Submit posts every member id. Once
 * the server accepts a delete or a submit, teamChanged makes onDestroyView broadcast the list with
 * code 356.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.adapter.ClueDetailTeamAdapter
import com.jalrevio.erp.market.entity.ClueDetail
import com.jalrevio.erp.market.entity.CsTeamMember
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * 线索团队成员编辑页
 */
class ClueDetailTeamEditFragment : BaseFragment() {

    /**
     * The adapter is given this same list object, so every add or remove here must be followed by
     * a matching adapter notify call.
     */
    private val teamMembers: MutableList<CsTeamMember> = ArrayList()
    private lateinit var teamAdapter: ClueDetailTeamAdapter

    /** 编辑类别 1-使用传入的团队列表 其它-从线索详情接口获取 */
    private var editType = 1
    /**
     * Read from the MARKET_CLUE_ID argument and sent as csId in both the delete and the submit
     * requests.
     */
    private var clueId: String? = null

    /** 如果团队成员发生了变化 */
    private var teamChanged = false

    /**
     * A missing or blank clue id shows a toast and triggers a back press, because every request on
     * this screen needs the id.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        if (clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到线索详情的id,退出当前页面")
            mActivity.onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_clue_team_edit
    override fun usesEventBus(): Boolean = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        //返回按钮
        requireView().findViewById<ImageView>(R.id.img_left_back)
            .setOnClickListener { onBackClick(this, it) }

        //标题
        requireView().findViewById<TextView>(R.id.tv_center_title).text = "团队成员"
        requireView().findViewById<TextView>(R.id.tv_right_label).text = "变更记录"
        requireView().findViewById<TextView>(R.id.tv_right_label).setTextColor(ContextCompat.getColor(mActivity, R.color.lightBlue))
        requireView().findViewById<TextView>(R.id.tv_right_label).setOnClickListener { onHistoryClick(this, it) }

        //初始化数据
        editType = arguments?.getInt("CLUE_MEMBER_EDIT_TYPE", 1) ?: 1
        // Type 1 copies the list passed in the arguments; any other value loads the members from
        // the clue detail request.
        if (editType == 1) {
            arguments
                ?.getParcelableArrayList<CsTeamMember>("CLUE_DETAIL_TEAM_LIST")
                ?.let {
                    if (it.isNotEmpty()) {
                        teamMembers.addAll(it)
                    }
                }
        } else {
            //掉详情接口
            ApiRequest.getPublicClueDetail(currentFragment, clueId, object : JsonCallback<ObjectDataBase<ClueDetail>>(mActivity) {
                override fun onError(response: Response<ObjectDataBase<ClueDetail>>?) {
                    super.onError(response)

                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<ClueDetail>>?) {

                    // The status is compared as the string "200"; any other code only shows the
                    // server message.
                    if ("200" == response?.body()?.code) {
                        val clueDetail = response.body()?.data

                        clueDetail?.csTeamMembers?.let { members ->
                            teamMembers.addAll(members)
                            // Several members can be appended at once, so the whole list is
                            // refreshed rather than single positions.
                            teamAdapter.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtil.toastBottom(response?.body()?.message)
                    }
                }
            })
        }

        //设置记录
        teamAdapter = ClueDetailTeamAdapter(teamMembers, 0)
        RecyclerViewUtil.initRecyclerView(requireView().findViewById(R.id.rcv_team_edit))

        requireView().findViewById<RecyclerView>(R.id.rcv_team_edit).adapter = teamAdapter

        //创建foot,用于"添加成员"按钮
        val btnHeight = ScreenUtils.dpToPx(40f)
        val indent = ScreenUtils.dpToPx(150f)
        val margin = ScreenUtils.dpToPx(8f)
        val indent2 = ScreenUtils.dpToPx(16f)

        val footer = TextView(mActivity).apply {
            // MATCH_PARENT width, with a fixed height of 40dp and 16dp side margins.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight).apply {
                setMargins(indent2, margin, indent2, 0)
            }
            text = "添加成员"
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(mActivity, R.drawable.form_bg)
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ico_write_gray_yellow, 0, 0, 0)
            setPadding(indent, 0, 0, 0)
            compoundDrawablePadding = margin

            setOnClickListener { openMemberSearch(this@ClueDetailTeamEditFragment, it) }
        }
        // The footer is a view of the adapter, not an entry in teamMembers, so the list holds only
        // real members.
        teamAdapter.addFooterView(footer)

        //移除员工 监听
        teamAdapter.setOnItemChildClickListener { adapter, view, position ->
            onMemberChildClick(this@ClueDetailTeamEditFragment, adapter, view, position)
        }

        //提交按钮
        requireView().findViewById<ShapeButton>(R.id.sb_submit_team)
            .setOnClickListener { submitTeam(this, it) }
    }


    /**
     * Code 355 carries the SearchBase picked on the search screen opened by openMemberSearch.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)

        //搜索员工返回
        if (event.code == 355) {
            val searchBase = event.date as SearchBase

            // The return inside this inline forEach leaves onEventReceived entirely, so a
            // duplicate id shows the toast and nothing is added.
            teamMembers.forEach {
                if (it.teamMember == searchBase.id) {
                    ToastUtil.toastBottom("${searchBase.name}已经在成员列表中，请勿重复添加")
                    return
                }
            }

            // The new member is built from the search result's id, name and extraTwo.
            val member = CsTeamMember(
                null,
                null,
                null,
                searchBase.extraTwo,
                1,
                searchBase.id,
                null,
                searchBase.name,
                0
            )
            // This flag lets deleteMember drop the member locally, with no server call, because it
            // has not been submitted yet.
            member.isLocalAdd = true

            teamMembers.add(member)

            // The member is appended at the end, so its index is size - 1; for example, with 3
            // members the new one is inserted at position 3.
            teamAdapter.notifyItemInserted(teamMembers.size - 1)
        }
    }

    //region 点击事件

    //返回按钮
    private fun onBackClick(fragment: ClueDetailTeamEditFragment, view: View) {
        fragment.mActivity.onBackPressed()
    }

    //历史记录按钮
    private fun onHistoryClick(fragment: ClueDetailTeamEditFragment, view: View) {
        // The history screen receives the same arguments bundle, including the clue id.
        fragment.start(ClueTeamHistoryFragment.newInstance(fragment.arguments))
    }

    //添加员工
    private fun openMemberSearch(fragment: ClueDetailTeamEditFragment, view: View) {
        val searchBundle = Bundle().apply {
            // These keys configure the search screen; the chosen person reaches this fragment
            // through the code 355 event.
            putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL)
            putInt("LIST_INDEX", -10002)
        }

        fragment.start(SearchRecyclerviewFragment.newInstance(searchBundle))
    }

    //团队点击事件(删除)
    private fun onMemberChildClick(
        fragment: ClueDetailTeamEditFragment,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only a tap on the remove view opens the confirmation dialog, whose message names the
        // member's org and name.
        val member = adapter.getItem(position) as CsTeamMember

        if (view.id == R.id.tv_item_remove_member) {
            DialogUtils.showAlertDialog(fragment.mActivity, "提示", "确定要从团队成员中删除${member.orgName}部门的${member.teamMemberName}吗？", true) {
                deleteMember(member, fragment, position, it)
            }
        }
    }

    //删除团队中的成员
    private fun deleteMember(member: CsTeamMember, fragment: ClueDetailTeamEditFragment, position: Int, it: Int) {
        // Locally added members exist only in this list, so removing them from it is enough.
        if (member.isLocalAdd) {
            fragment.teamMembers.remove(member)
            fragment.teamAdapter.notifyItemRemoved(position)
        } else {
            // Body sent: {"csId": clueId, "teamMember": member id}.
            val json = JSONObject()
            json.put("csId", fragment.clueId)
            json.put("teamMember", member.teamMember)

            ApiRequest.deleteTeamMember(fragment.currentFragment, json.toString(), object : JsonCallback<ObjectDataBase<Any>>() {
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    // The member leaves the list only when the server answers "200"; the server
                    // message is shown in either case.
                    if ("200" == response?.body()?.code) {
                        fragment.teamMembers.remove(member)
                        fragment.teamAdapter.notifyItemRemoved(position)

                        // Marks the list as changed so that onDestroyView broadcasts it.
                        fragment.teamChanged = true
                    }

                    ToastUtil.toastBottom(response?.body()?.message)
                }
            })
        }
    }

    /**
     * 提交当前的团队成员列表
     */
    private fun submitTeam(fragment: ClueDetailTeamEditFragment, it: View) {
        // The body holds the full current list of ids, not just the additions; for example,
        // members A and B give {"csId": id, "teamMember": ["A","B"]}.
        val json = JSONObject()
        json.put("csId", fragment.clueId)

        val membersList = JSONArray()
        fragment.teamMembers.forEach {
            membersList.put(it.teamMember)
        }

        json.put("teamMember", membersList)

        ApiRequest.addTeamMember(fragment.currentFragment, json.toString(), object : JsonCallback<ObjectDataBase<Any>>(fragment.mActivity) {
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                if ("200" == response?.body()?.code) {
                    fragment.teamChanged = true
                    // The flag is set before the back press so that onDestroyView sees it and
                    // sends the updated list.
                    fragment.mActivity.onBackPressed()
                }
                ToastUtil.toastBottom(response?.body()?.message)
            }
        })
    }
    //endregion


    //退出当前页面时,发送更新后的团队列表
    override fun onDestroyView() {
        super.onDestroyView()

        // Without a server-accepted change nothing is sent, so members added locally but never
        // submitted do not trigger the broadcast.
        if (teamChanged) {
            val event = Event<Any>()
            event.code = 356
            // The event carries teamMembers as it stands when the view is destroyed.
            event.date = teamMembers

            EventBusUtil.sendEvent(event)
        }
    }

    companion object {
        /**
         * Same as newInstance; the bundle becomes the fragment's arguments.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): ClueDetailTeamEditFragment = ClueDetailTeamEditFragment().apply {
            arguments = bundle
        }
    }
}
