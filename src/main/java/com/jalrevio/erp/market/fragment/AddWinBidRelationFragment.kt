/*
 * Builds a relation record (related contact, relation rating, own-company contacts and leader),
 * posts it on EventBus as an event with code 386 and then goes back. When the arguments hold a
 * RelationMember the form is filled from it for editing; otherwise the current user, read from
 * SpUtil, becomes the only own-company contact and the list index comes from LIST_INDEX. Clicks
 * open picker fragments, and onEventReceived handles events with codes 365, 351, 323 and 216 by
 * writing names into the text fields and ids into the private fields and peopleList.
 * submitRelation then reads that shared state together with the field texts.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.RelationMember
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.greendao.UserInfo
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.shortcut.subsidy.fragment.MultiSelectPeopleFragment
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.work.fragment.SinglePeopleFragment

/**
 * 功能描述:招投标
 *
 */
class AddWinBidRelationFragment : BaseSwipeBackFragment() {

    /**
     * contactFrom and contactId come from info1 and id of a code-365 bean or from the edited
     * member, and are passed to RelationMember as they are; on a new record they stay null until a
     * pick arrives.
     */
    private var contactFrom:String?=null
    private var contactId:String?=null
    /**
     * Set from KeyID of a code-216 UserInfo or from the edited member; the field only shows the
     * leader's name.
     */
    private var leaderUserId:String?=null
    /**
     * The rating's code, kept apart from its displayed name, which submit reads from the text
     * field.
     */
    private var relationDegree:String?=null
    /**
     * On edit this is the member's index; on create it is LIST_INDEX, which Bundle.getInt gives as
     * 0 when the key is missing.
     */
    private var listIndex:Int?=null

    /**
     * These ids are handed to the customer picker under MARKET_CRM_ID.
     */
    fun getParticipateUnitIds():String?{
        return arguments?.getString("PARTICIPATE_UNIT_IDS")
    }

    /**
     * Own-company contacts; submit derives both the id list and dockingUserInfoList from it, and a
     * code-323 event replaces it.
     */
    val peopleList: MutableList<PeopleBean> = ArrayList()

    /**
     * A non-null result puts the page in edit mode, both here and for childIndex in submit.
     */
    fun getRelationMember():RelationMember?{
        return arguments?.getParcelable("MARKET_BS_RELATION_MENBER")
    }

    override fun getLayoutId() = R.layout.fragment_add_win_bid_relation

    override fun isUseEventBus() = true

    /**
     * Left empty; the views are set up in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * One throttled listener serves every clickable view and tells them apart by view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when(v?.id){
                R.id.iv_title_left->{
                    mActivity.onBackPressed()
                }
                //选择相关方
                R.id.cec_crm_name->{
                    val bundle= Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE",14)
                    // Picker type 14, scoped by the participating unit ids from the arguments.
                    bundle.putString("MARKET_CRM_ID",getParticipateUnitIds())
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                //关系评价
                R.id.cec_relationship_degree->{
                    val bundle= Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE",351)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_self_company_contact->{
                    val bundle= Bundle()
                    // The current selection goes to the multi-select picker as a new ArrayList
                    // copy.
                    bundle.putParcelableArrayList("JOURNEY_PEOPLE_BEAN_LIST",java.util.ArrayList<Parcelable>().apply {
                        addAll(peopleList)
                    })
                    start(MultiSelectPeopleFragment.newInstance(bundle))
                }
                R.id.cec_self_company_leader->{
                    start(SinglePeopleFragment.newInstance())
                }
                //提交
                R.id.sb_submit->{
                    submitRelation()
                }
            }
        }
    }

    /**
     * 提交
     */
    private fun submitRelation(){
        val contact = requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name)
            .textViewString
        if(TextUtils.isEmpty(contact)){
            ToastUtil.showShort("姓名不能为空！")
            return;
        }
        val relationDegreeName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree)
            .textViewString
        if(TextUtils.isEmpty(relationDegreeName)){
            ToastUtil.showShort("关系评价不能为空！")
            return;
        }
        val userName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
            .textViewString
        if(TextUtils.isEmpty(userName)){
            ToastUtil.showShort("我司对接人不能为空！")
            return;
        }
        // Each userId is turned into an Int, and a null id becomes 0, so ["12", null] gives [12,
        // 0]; a non-numeric id makes toInt throw.
        val ids = arrayListOf<Int>();
        peopleList.forEach {
            ids.add(it.userId?.toInt()?:0)
        }
        val relationMember = getRelationMember()
        // -1 marks a record with no edited member behind it.
        val childIndex = relationMember?.childIndex?:-1
        val unitName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_unit_name)
            .textViewString
        val leaderUserName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_leader)
            .textViewString
        val member=RelationMember(contact,contactFrom,contactId,ids,
            leaderUserId,relationDegree,relationDegreeName,
            dockingUserInfoList = peopleList,unitName = unitName,leaderUserName = leaderUserName,
            index = listIndex,childIndex = childIndex)
        val event = Event<RelationMember>()
        event.date=member
        // The page closes right after the event is posted.
        event.code=386
        EventBus.post(event)
        mActivity.onBackPressed()
    }

    /**
     * Wires the listeners first, then fills the form in edit or create mode.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val tvPageTitle= requireView().findViewById<TextView>(R.id.tv_page_title)
        tvPageTitle.text=getString(R.string.relationship_maintenance)
        requireView().findViewById<ImageView>(R.id.iv_title_left)
            .setOnClickListener(clickListener)
        //选择相关方
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
            .setOnClickListener(clickListener)
        //关系评价
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
            .setOnClickListener(clickListener)
        //领导
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_leader)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit)
            .setOnClickListener(clickListener)
        val relationMember = getRelationMember()
        // Edit mode: texts and ids are copied from the member so that an unchanged field is
        // submitted with its old value.
        if(relationMember!=null){//修改
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name)
                .setTextViewString(relationMember.contactName)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_unit_name)
                .setTextViewString(relationMember.unitName)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree)
                .setTextViewString(relationMember?.relationDegreeName)
            this.contactFrom=relationMember.contactFrom
            this.contactId=relationMember.contactId
            this.leaderUserId=relationMember.leaderUserId
            this.relationDegree=relationMember.relationDegree
            this.listIndex=relationMember.index
            val people = relationMember.dockingUserInfoList
            // The list is only replaced when the member has people; otherwise it keeps its current
            // contents and the contact field stays unchanged.
            if(!people.isNullOrEmpty()){
                peopleList.clear()
                peopleList.addAll(people)
            }
            // One person shows the plain name; more show the first name plus a coloured "等N人"
            // span, for example the first name then "等3人" for three people.
            if(peopleList.size==1){
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                    .setTextViewString("${peopleList[0].name}");
            }else if(peopleList.size>1){
                val builder = SpanTextBuilder.buildColoredText(
                    "${peopleList[0]
                        .name}",
                    R.color.color_theme,
                    ScreenUtils.spToPx(15.toFloat()),
                    "等"+(peopleList.size)+"人",
                    R.color.color_yellow,
                    ScreenUtils.spToPx(14.toFloat()))
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                    .textView.setText(builder)
            }
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_leader)
                .setTextViewString(relationMember.leaderUserName)
        }else{//新建
            // Create mode: the unit field shows a placeholder text until a customer is picked.
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_unit_name)
                .setTextViewString("自动带出")
            // The logged-in user's name and id become the default and only contact.
            val userName = SpUtil.get("USER_CHINESE_NAME","") as String?
            this.listIndex=arguments?.getInt("LIST_INDEX")
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                .setTextViewString(userName)
            val userId = SpUtil.get("USER_ID","") as String
            peopleList.add(
                PeopleBean(userId,userName)
            )
        }
    }

    companion object{
        /**
         * The bundle becomes the fragment's arguments, which supply the relation member,
         * LIST_INDEX and the unit ids.
         */
        fun newInstance(bundle:Bundle): AddWinBidRelationFragment {
            val fragment=AddWinBidRelationFragment()
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Each code writes the display text into its field and keeps the matching id in a private
     * field for submit.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when(event.code){
            //客户
            365->{
                val simpleBean=event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name)
                    .textViewString=simpleBean.name
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_unit_name)
                    .textViewString=simpleBean.bank_account
                this.contactFrom=simpleBean.info1
                this.contactId=simpleBean.id
            }
            //关系评价
            351->{
                val simpleBean=event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree)
                    .textViewString=simpleBean.name
                this.relationDegree=simpleBean.info1
            }
            //多选人员
            323->{
                // peopleList and the contact field are cleared even when the new selection is null
                // or empty, so submit then stops at the required-field check.
                val people=event.date as MutableList<*>?
                peopleList.clear()
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                    .setTextViewString("")
                // The same one-name or first-name-plus-count display as in edit mode.
                if(!people.isNullOrEmpty()){
                    people.forEach {
                        peopleList.add(it as PeopleBean)
                    }
                    if(peopleList.size==1){
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                            .setTextViewString("${peopleList[0].name}");
                    }else if(peopleList.size>1){
                        val builder = SpanTextBuilder.buildColoredText(
                            "${peopleList[0]
                                .name}",
                            R.color.color_theme,
                            ScreenUtils.spToPx(15.toFloat()),
                            "等"+(peopleList.size)+"人",
                            R.color.color_yellow,
                            ScreenUtils.spToPx(14.toFloat()))
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_contact)
                            .textView.setText(builder)
                    }
                }
            }
            //领导
            216->{
                val data= event.date as UserInfo
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_self_company_leader)
                    .setTextViewString(data.Name)
                this.leaderUserId=data.KeyID
            }
        }
    }

}
