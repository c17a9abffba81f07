/*
 * Submits a join or claim for a clue. It uploads the business-card pictures from the psrv_business
 * picker, builds the base, supplement and opportunity records from the fragment's state, and sends
 * them as one JSON payload. Upload and request run on the calling coroutine's dispatcher, while
 * every UI step is switched to Dispatchers.Main. Both failure paths dismiss the loading dialog and
 * re-enable sb_submit so the user can retry.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueUploadEntity
import com.jalrevio.erp.market.entity.CsMainExtendDto
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JoinAndReregisterClueFragment.submitClue(
    clueName: String,
    developerUnit: String,
    businessUnit: String,
    designUnit: String,
    totalInvestment: String,
    totalContractAmount: String,
    contractorCopyForm: String,
) {
    val fragment = mFragment
    // view!! throws if the fragment's view has already been destroyed when this suspended call
    // resumes here.
    val businessPictures = view!!.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)
        .getMediaList()
    val businessPictureInfo = uploadMediaAsPictures(fragment, businessPictures)
    // A null or empty upload result stops the submission before any clue data is built, so no
    // request is sent without business cards.
    if (businessPictureInfo.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.showShort("上传图片失败!")
            view!!.findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
        }
        return
    }
    val clueBaseInfo = ClueEntity(
        crmName = clueName,
        csAddress = developerUnit,
        csFrom = clueFrom?.toInt(),
        csFromName = businessUnit,
        csProjectType = projectTypeId,
        csAreaId = csAreaId,
        csLat = latitude?.toString(),
        csLng = longitude?.toString(),
        csName = designUnit,
        crmId = crmId
    )
    // 准备补充字段：把万转换为元
    val otherTotalInvestment = if (totalInvestment.isNotEmpty()) {
        // Amounts are scaled by 10000 as strings via multiply2; an empty field is sent as null
        // rather than as a zero amount.
        NumberUtils.multiply2(totalInvestment, "10000")
    } else {
        null
    }
    val otherTotalContractAmount = if (totalContractAmount.isNotEmpty()) {
        NumberUtils.multiply2(totalContractAmount, "10000")
    } else {
        null
    }
    val clueSupplementInfo = CsMainExtendDto(
        csBuildingArea = contractorCopyForm,
        csExpenseAmount = otherTotalInvestment,
        csInvestorAmount = otherTotalContractAmount,
        csProjectType = projectTypeId,
    )
    // 准备商机列表
    val list = opportunities
    // The size check is required because a do-while runs its body once before testing, which would
    // index an empty list.
    if (list.size > 0) {
        var index = 0
        do {
            val opportunity = list[index]
            // The volume is overwritten in the opportunity object itself, so running this loop
            // twice on the same objects would scale it twice; the failure branch calls
            // formatBusinessVolumes afterwards.
            opportunity.csBusinessVolume?.let {
                opportunity.csBusinessVolume = NumberUtils.multiply2(it, "10000")
            }
            val performanceList = ArrayList<PerformanceMember>()
            val eventPerformance = opportunity.eventPerformance
            // The owner is always the first achievement entry, even when principalPercent is null;
            // big-CRM and area-leader entries follow only when their percent strings are
            // non-empty, then any extra members.
            val firstJoinEntity = PerformanceMember(
                achievementPercentShow = eventPerformance?.principalPercent,
                memberId = opportunity.csOpportunityOwner,
            )
            performanceList.add(firstJoinEntity)
            if (eventPerformance?.bigCrmPercent?.isNotEmpty() == true) {
                val thirdJoinCrmEntity = PerformanceMember(
                    achievementPercentShow = eventPerformance?.bigCrmPercent,
                    memberId = eventPerformance?.bigCrmId
                )
                performanceList.add(thirdJoinCrmEntity)
            }
            if (eventPerformance?.areaLeaderPercent?.isNotEmpty() == true) {
                val fouldLinkedManagerEntity = PerformanceMember(
                    achievementPercentShow = eventPerformance?.areaLeaderPercent,
                    memberId = eventPerformance?.areaLeaderId,
                )
                performanceList.add(fouldLinkedManagerEntity)
            }
            if (eventPerformance?.memberList?.isNotEmpty() == true) {
                performanceList.addAll(eventPerformance?.memberList!!)
            }
            // achievements is replaced rather than appended to, so entries built on an earlier
            // attempt do not accumulate.
            opportunity.achievements = performanceList
            index++
        } while (index < list.size)
    }
    val saveInfo = ClueUploadEntity(
        csId = clueId,
        csMain = clueBaseInfo,
        csMainExtend = clueSupplementInfo,
        csOpportunitys = list,
        crmConnectionId = contactId,
        designUnitId = designUnitId,
        mainContractorId = mainContractorId,
        mainContractor = mainContractor,
        agentUnitId = agentUnitId,
        type = 1,
        businessCards = businessPictureInfo,
    )
    val baseFragment = mFragment
    // joinType 0 selects saveClueJoin; any other value selects saveClueClaim, with the same JSON
    // body.
    val result = if (joinType == 0) {
        ApiRequests.saveClueJoin(baseFragment, GsonUtil.toJson(saveInfo))
    } else {
        ApiRequests.saveClueClaim(baseFragment, GsonUtil.toJson(saveInfo))
    }
    withContext(Dispatchers.Main) {
        dismissLoadingDialog()
        ToastUtil.showLong(result?.message)
        // Only code "200" counts as success; a null result also takes the failure branch. On
        // success event 339 is sent and the screen is left via onBackPressed.
        if (result?.code == "200") {
            // 认领、申请成功，发送事件并关闭界面
            EventBus.sendEvent(Event<Unit>(339))
            mActivity.onBackPressed()
        } else {
            view!!.findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
            formatBusinessVolumes()
        }
    }
}
