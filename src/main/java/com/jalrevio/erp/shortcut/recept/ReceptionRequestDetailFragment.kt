/*
 * Shows a read-only detail page for one reception request. After the enter animation ends, it
 * reads the request id from the fragment arguments, fetches the detail off the main thread and
 * fills the info and memo rows. Optional sections for visits, discussions, meals and cost
 * ownership are inflated from view stubs only when their flag is exactly "1". The workflow model
 * and check status taken from the response are what the header's right label needs to open the
 * approval history, so tapping it before a successful load only shows a toast.
 */
package com.jalrevio.erp.shortcut.recept

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.WfModel
import com.jalrevio.erp.hr.fragment.ApprovalHistoryFragment
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_show_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ReceptionRequestDetailFragment : BaseFragment() {

    /**
     * Set from the detail response together with checkStatus; both stay null if the request
     * returns a code other than "200", which keeps the approval-history label disabled.
     */
    var wfModel: WfModel? = null
    var checkStatus: Int? = null

    override fun getLayoutId(): Int = R.layout.fragment_show_detail


    companion object {
        /**
         * The given bundle becomes the fragment's arguments and must carry "RECEIPT_APPLY_ID"; the
         * same bundle is later extended and handed to the approval history screen.
         */
        fun newInstance(bundle: Bundle?): ReceptionRequestDetailFragment {
            val fragment = ReceptionRequestDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Left empty because all view setup and the network load happen in onEnterAnimationEnd, after
     * the transition has finished.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val receiptApplyId = arguments?.getString("RECEIPT_APPLY_ID")
        // A null or blank id closes the page at once and shows a toast, so no request is made.
        if (receiptApplyId.isNullOrBlank()) {
            activity.onBackPressed()
            ToastUtil.toastBottom("接待申请id为空")
            return
        }

        tv_center_title.text = getString(R.string.receipt_detail)
        tv_right_label.text = "审批意见"
        img_left_back.setOnClickListener {
            activity.onBackPressed()
        }

        // 查看审批流程
        tv_right_label.setTextColor(ContextCompat.getColor(activity, R.color.theme))
        // Both fields must be set, which only happens after a "200" response; otherwise a toast
        // says there is no data.
        tv_right_label.setOnClickListener {
            if (null != checkStatus && wfModel != null) {
                val jsonObject = JSONObject()
                jsonObject.put("keyID", wfModel?.keyID)
                jsonObject.put("deptID", wfModel?.deptID)
                jsonObject.put("deptHR", "0")
                jsonObject.put("checkStatus", checkStatus)
                val jsonToString = jsonObject.toString()
                // The JSON object is turned into a ClueSaveResult by Gson, which matches the keys
                // to that class's fields by name; deptHR is always "0".
                val clueSaveResult = Gson().fromJson(jsonToString, ClueSaveResult::class.java)
                // These keys are written into this fragment's own arguments bundle, which is then
                // passed on, so both fragments share the same bundle.
                arguments?.putParcelable("WORK_FLOWER", clueSaveResult)
                arguments?.putString("MENU_URL", "/wf/recept/apply/edit")
                start(ApprovalHistoryFragment.newInstance(arguments))
            } else {
                ToastUtil.showShort("暂无数据")
            }
        }

        // lifecycleScope ties the coroutine to the fragment's lifecycle; only the API call runs on
        // the IO dispatcher, and everything after withContext runs back on the main thread.
        lifecycleScope.launch {
            showLoading()
            val resp = withContext(Dispatchers.IO) {
                ApiRequests.getReceptionDetail(mFragment, receiptApplyId)
            }
            // The loading dialog is closed before the code is checked, so it also closes on
            // failure; a non-"200" response leaves the rows empty with no message.
            dismissLoadingDialog()
            if ("200" == resp.code) {
                val datas = resp.data
                // Stored first so the approval label works even though it was wired up before the
                // data arrived.
                wfModel = datas.wfModel
                checkStatus = datas.checkStatus

                // 接待人
                csi_receipt_match_person.setRightText(datas.receptUserName,true)
                csi_receipt_match_belong_department.setRightText(datas.receptUser?.orgName, true)
                csi_receipt_match_phone.setRightText(datas.receptUser?.mobile,true)
                csi_receipt_match_time.setRightText(datas.receptUser?.createDate,true)
                csi_receipt_match_code.setRightText(datas.receptUser?.receptionCode,true)

                // 接待单位
                csi_receipt_time.setRightText(datas.visitDate,true)
                csi_receipt_unit.setRightText(datas.crmName,true)
                csi_receipt_person_total.setRightText("${datas.visitNum}人",true)
                csi_receipt_person_name.setRightText(datas.visitorName,true)
                csi_receipt_person_position.setRightText(datas.visitorPosition,true)
                csi_receipt_person_phone.setRightText(datas.visitorPhone,true)
                // 客户是否来现场
                if ("1" == datas.isVisited) {
                    csi_receipt_is_came_company.setRightText("是")
                }else {
                    csi_receipt_is_came_company.setRightText("否")
                }
                // 陪同领导
                val leaderSize = datas.leaders?.size ?: 0
                val leaders = if (leaderSize > 1) {
                    "${datas.leaders?.get(0)?.leaderName}等${leaderSize}人"
                } else if (leaderSize == 1) {
                    datas.leaders?.get(0)?.leaderName
                }else null
                csi_receipt_accompany_leaders.setRightText(leaders,true)
                cml_receipt_reason.setMemoContext(datas.visitReason)

                // 陪同考观察
                if ("1" == datas.isView) {
                    csi_receipt_is_visit.setRightText("是")
                    // 以下为读取可观察就显示数据
                    val viewStubVisit = view_stub_visit_read_extend.inflate() as LinearLayout

                    val visitPlaceSize = datas.visitAddress?.size ?: 0
                    // Same summary rule as the leaders: two places give the first area name
                    // followed by 等2个地点, one gives just its name, none gives null.
                    val place = if (visitPlaceSize > 1) {
                        "${datas.visitAddress?.get(0)?.areaName}等${visitPlaceSize}个地点"
                    } else if (visitPlaceSize == 1) {
                        datas.visitAddress?.get(0)?.areaName
                    }else null

                    viewStubVisit.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_visit_place).setRightText(place,true)
                    viewStubVisit.findViewById<CustomMemoLayout>(R.id.cml_receipt_visit_memo).setMemoContext(datas.viewRemark)

                }else {
                    csi_receipt_is_visit.setRightText("否")
                }

                // 客户研讨
                if ("1" == datas.isForum) {
                    csi_receipt_is_discuss.setRightText("是")
                    // The discussion stub is inflated only when isForum is "1"; its time, head
                    // count, places and requirements are read from the inflated layout.
                    val viewStubDiscuss = view_stub_discuss_read_extend.inflate() as LinearLayout
                    viewStubDiscuss.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_discuss_time).setRightText(datas.forumDate,true)
                    viewStubDiscuss.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_discuss_person_total).setRightText("${datas.forumNum}人",true)

                    // Discussion places use the same first-name-plus-count summary as the visit
                    // places.
                    val disPlaceSize = datas.forumAddress?.size ?: 0
                    val disPlace = if (disPlaceSize > 1) {
                        "${datas.forumAddress?.get(0)?.areaName}等${disPlaceSize}个地点"
                    } else if (disPlaceSize == 1) {
                        datas.forumAddress?.get(0)?.areaName
                    }else null
                    viewStubDiscuss.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_discuss_place).setRightText(disPlace,true)
                    viewStubDiscuss.findViewById<CustomMemoLayout>(R.id.cml_receipt_discuss_require).setMemoContext(datas.forumMark)
                }else {
                    csi_receipt_is_discuss.setRightText("否")
                }

                // 是否提供餐饮
                val needMeal = "1" == datas.isMeal
                if (needMeal) {
                    csi_receipt_is_meal.setRightText("是")
                    val viewStubMeal = view_stub_meal_read_extend.inflate() as LinearLayout
                    // mealDate holds comma-joined codes; only "1", "2" and "1,2" are mapped, so
                    // "2,1", null or any other value shows 暂无数据.
                    val applyTime = when(datas.mealDate){
                        "1" -> {
                           "午餐"
                        }
                        "2" -> {
                            "晚餐"
                        }
                        "1,2" -> {
                            "午餐、晚餐"
                        }
                        else -> "暂无数据"
                    }
                    viewStubMeal.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_meal_apply_time).setRightText(applyTime,true)
                    viewStubMeal.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_meal_person_number).setRightText("${datas.mealNum}人",true)
                    // Meal places use the same summary rule, for example three places give the
                    // first area name followed by 等3个地点.
                    val drivingAddreSize = datas.mealAddress?.size ?: 0
                    val drivingAddress = if (drivingAddreSize > 1) {
                        "${datas.mealAddress?.get(0)?.areaName}等${drivingAddreSize}个地点"
                    } else if (drivingAddreSize == 1) {
                        datas.mealAddress?.get(0)?.areaName
                    }else null
                    viewStubMeal.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_meal_read_place).setRightText(drivingAddress,true)
                    // The driver-meal row is set to 是 only for the exact string "1"; anything else
                    // shows 否.
                    if ("1" == datas.isDriverMeal) {
                        viewStubMeal.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_meal_for_driver).setRightText("是")
                    }else {
                        viewStubMeal.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_meal_for_driver).setRightText("否")
                    }
                    viewStubMeal.findViewById<CustomMemoLayout>(R.id.cml_receipt_meal_require).setMemoContext(datas.mealRemark)
                }else {
                    csi_receipt_is_meal.setRightText("否")
                }

                // 判断是否需要显示费用所属可选择的内容
                if (needMeal || "1" == datas.isForum) {
                    val viewStubFee = view_stub_fee_read_extend.inflate() as LinearLayout

                    // 部门 0 "部门",   1 "营销项目",    2 "工程项目",   3 "设计项目"
                    val mainKind = when(datas.costType){

                        "0" -> {
                            "部门"
                        }
                        "1" -> {
                            "营销项目"
                        }
                        "2" -> {
                            "工程项目"
                        }
                        "3" -> {
                            "设计项目"
                        }
                        else -> "暂无数据"
                    }

                    viewStubFee.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_fee_main).setRightText(mainKind)
                    viewStubFee.findViewById<CustomShowInfoLayout>(R.id.csi_receipt_fee_belong).setRightText(datas.costBelongName,true)
                }

                // 欢迎词
                cml_receipt_welcome_card.setMemoContext(datas.welcomeCard)
                //座位牌
                cml_receipt_seat_card.setMemoContext(datas.placeCard)

            }
        }
    }
}
