/*
 * Wraps each named call on the ERP server in a one-line function, chosen by reply type and
 * endpoint name. Most calls go through one of three private helpers, which resolve the address
 * with ErpInterceptor.api and pass Gson the full generic reply type. get sends its pairs as query
 * parameters. post sends them as form fields. postJson sends a JSON string as the body and its
 * pairs in the URL. Null pair values are dropped before anything is sent. A few top-level
 * functions do other work: they hand the raw reply to a caller's callback, log a visit without
 * waiting, or turn an okhttp response into an ObjectDataBase.
 */
package api

import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrevio.erp.entity.AuditNode
import com.jalrevio.erp.entity.CertificateTypeBean
import com.jalrevio.erp.entity.CombingDetailBean
import com.jalrevio.erp.entity.CompleteJob
import com.jalrevio.erp.entity.LevelParams
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ReceiptApplyDetail
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.entity.VisitorJson
import com.jalrevio.erp.hr.entity.AnalysisBankInfo
import com.jalrevio.erp.hr.entity.CertificateObject
import com.jalrevio.erp.hr.entity.ApproveListDate
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.hr.entity.Evaluation
import com.jalrevio.erp.hr.entity.GiftBean
import com.jalrevio.erp.hr.entity.HonorGreatListTabBean
import com.jalrevio.erp.hr.entity.HonourCountBean
import com.jalrevio.erp.hr.entity.InfoStatusObject
import com.jalrevio.erp.hr.entity.InspectionEntity
import com.jalrevio.erp.hr.entity.InspectionNum
import com.jalrevio.erp.hr.entity.MedalWallBean
import com.jalrevio.erp.hr.entity.MedalMapBean
import com.jalrevio.erp.hr.entity.MyAttendanceObject
import com.jalrevio.erp.hr.entity.RankingBean
import com.jalrevio.erp.hr.entity.StuffInformation
import com.jalrevio.erp.hr.entity.WorkFlowStatusDataBean
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.market.entity.ClueSimilarity
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.CompanyBaseInfoDto
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.market.entity.DepositDelayInfo
import com.jalrevio.erp.market.entity.DepositGuarantee
import com.jalrevio.erp.market.entity.InstructSheet
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.market.entity.PerformanceSplitObject
import com.jalrevio.erp.market.entity.StaffSimpleInfo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.HttpParams
import okhttp3.Response

/**
 * 同步接口：每个调用阻塞当前线程（调用方在 Dispatchers.IO 上执行），返回服务端的应答，失败时为 null。
 * Like [ApiRequest], each call is one request to the ERP server's /api/<name>: reads are GETs, saves
 * post their JSON, other writes post form fields. The first argument is the request's tag.
 */
object ApiRequests {

    /**
     * The JSON string is sent as the body as given, so building and validating it is the caller's
     * job; no extra query pairs go with it.
     */
    fun addCustomerVisit(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "addCustomerVisit", json)

    fun addIllegalPenaltyRecord(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Int>>(tag, "addIllegalPenaltyRecord", json)

    /**
     * Each of the five arguments that is null is left out of the query by params, so a call with a
     * null clueId sends only the other four.
     */
    fun calculateClueSimilarity(tag: Any?, areaId: String?, crmName: String?, projectAddress: String?, projectName: String?, clueId: String?) =
        get<ListDataBase<ClueSimilarity>>(tag, "calculateClueSimilarity", "areaId" to areaId, "crmName" to crmName, "projectAddress" to projectAddress, "projectName" to projectName, "clueId" to clueId)

    fun checkCustomerName(tag: Any?, crmName: String?) =
        get<ObjectDataBase<Int>>(tag, "checkCustomerName", "crmName" to crmName)

    /**
     * This write goes through post, so contactId travels as a form field in the body rather than
     * in the URL.
     */
    fun deleteCustomerConnection(tag: Any?, contactId: String?) =
        post<ObjectDataBase<Any>>(tag, "deleteCustomerConnection", "contactId" to contactId)

    fun getAbroadInfo(tag: Any?) =
        get<ListDataBase<InspectionEntity>>(tag, "getAbroadInfo")

    fun getApproveAdvice(tag: Any?, flowTokenGuid: String?) =
        get<ObjectDataBase<ApproveListDate>>(tag, "getApproveAdvice", "flowTokenGuid" to flowTokenGuid)

    fun getAssignDetail(tag: Any?, opportunityId: String?) =
        get<ListDataBase<InstructSheet>>(tag, "getAssignDetail", "opportunityId" to opportunityId)

    fun getAttendance(tag: Any?, month: String?) =
        get<ObjectDataBase<MyAttendanceObject>>(tag, "getAttendance", "month" to month)

    fun getAuditNodes(tag: Any?, opportunityId: String?) =
        get<ListDataBase<AuditNode>>(tag, "getAuditNodes", "opportunityId" to opportunityId)

    /**
     * The url argument is sent as an ordinary query value named url, like any other string
     * parameter.
     */
    fun getBankCardInfo(tag: Any?, url: String?) =
        get<ObjectDataBase<AnalysisBankInfo>>(tag, "getBankCardInfo", "url" to url)

    fun getBuilderIllegalRecords(tag: Any?, identityCard: String?) =
        get<ListDataBase<String>>(tag, "getBuilderIllegalRecords", "identityCard" to identityCard)

    fun getBusinessTypes(tag: Any?) =
        get<ListDataBase<MultiSimpleBean>>(tag, "getBusinessTypes")

    fun getCertificateInfo(tag: Any?) =
        get<ObjectDataBase<CertificationEntity>>(tag, "getCertificateInfo")

    fun getCertificateTypes(tag: Any?) =
        get<ListDataBase<CertificateTypeBean>>(tag, "getCertificateTypes")

    fun getClueCount(tag: Any?) =
        get<ObjectDataBase<Any>>(tag, "getClueCount")

    fun getClueTags(tag: Any?, paramId: String?) =
        get<ListDataBase<ClueTagNet>>(tag, "getClueTags", "paramId" to paramId)

    fun getCombingDetail(tag: Any?, opportunityId: String?) =
        get<ObjectDataBase<CombingDetailBean>>(tag, "getCombingDetail", "opportunityId" to opportunityId)

    fun getCompanyBaseInfo(tag: Any?, crmId: String?) =
        get<ObjectDataBase<CompanyBaseInfoDto>>(tag, "getCompanyBaseInfo", "crmId" to crmId)

    fun getCompleteJobs(tag: Any?) =
        get<ListDataBase<CompleteJob>>(tag, "getCompleteJobs")

    fun getCustomerConnection(tag: Any?, contactId: String?) =
        get<ObjectDataBase<CrmConnection>>(tag, "getCustomerConnection", "contactId" to contactId)

    fun getEvaluateInfo(tag: Any?) =
        get<ListDataBase<Evaluation>>(tag, "getEvaluateInfo")

    fun getHonorTypeTree(tag: Any?) =
        get<ListDataBase<HonorGreatListTabBean>>(tag, "getHonorTypeTree")

    fun getHonourAwards(tag: Any?) =
        get<ListDataBase<GiftBean>>(tag, "getHonourAwards")

    fun getHonourCount(tag: Any?) =
        get<ObjectDataBase<HonourCountBean>>(tag, "getHonourCount")

    fun getHonourMap(tag: Any?) =
        get<ListDataBase<MedalMapBean>>(tag, "getHonourMap")

    fun getHonourRank(tag: Any?, honourType: String?) =
        get<ObjectDataBase<RankingBean>>(tag, "getHonourRank", "honourType" to honourType)

    fun getHonourShare(tag: Any?) =
        get<ObjectDataBase<HonourCountBean>>(tag, "getHonourShare")

    fun getIdCardInfo(tag: Any?, json: String?) =
        postJson<ObjectDataBase<CertificationEntity>>(tag, "getIdCardInfo", json)

    fun getLessonInfo(tag: Any?) =
        get<ListDataBase<InspectionEntity>>(tag, "getLessonInfo")

    fun getOrgStaff(tag: Any?, companyId: String?) =
        get<ObjectDataBase<StaffSimpleInfo>>(tag, "getOrgStaff", "companyId" to companyId)

    fun getParameters(tag: Any?, paramId: String?) =
        get<ListDataBase<LevelParams>>(tag, "getParameters", "paramId" to paramId)

    fun getPerformanceSplit(tag: Any?, opportunityId: String?) =
        get<ObjectDataBase<PerformanceSplitObject>>(tag, "getPerformanceSplit", "opportunityId" to opportunityId)

    fun getReceptionDetail(tag: Any?, receiptApplyId: String?) =
        get<ObjectDataBase<ReceiptApplyDetail>>(tag, "getReceptionDetail", "receiptApplyId" to receiptApplyId)

    fun getResourceTree(tag: Any?, parentId: String?) =
        get<ListDataBase<ModuleGroupBean>>(tag, "getResourceTree", "parentId" to parentId)

    fun getResumeHead(tag: Any?) =
        get<ObjectDataBase<StuffInformation>>(tag, "getResumeHead")

    fun getResumeTrainInfo(tag: Any?, keyWord: String?) =
        get<ListDataBase<InspectionEntity>>(tag, "getResumeTrainInfo", "keyWord" to keyWord)

    /**
     * depositId defaults to null, and params then omits it, so a two-argument call sends
     * opportunityId alone.
     */
    fun getSalesDelayDetail(tag: Any?, opportunityId: String?, depositId: String? = null) =
        get<ObjectDataBase<DepositDelayInfo>>(tag, "getSalesDelayDetail", "opportunityId" to opportunityId, "depositId" to depositId)

    fun getSalesDelayList(tag: Any?, opportunityId: String?) =
        get<ListDataBase<SimpleBean>>(tag, "getSalesDelayList", "opportunityId" to opportunityId)

    fun getSalesInfo(tag: Any?, clueOpportunityId: String?) =
        get<ObjectDataBase<DepositGuarantee>>(tag, "getSalesInfo", "clueOpportunityId" to clueOpportunityId)

    fun getTrainNum(tag: Any?) =
        get<ObjectDataBase<InspectionNum>>(tag, "getTrainNum")

    fun getVisitorInfo(tag: Any?, visitorId: String?) =
        get<ObjectDataBase<VisitorJson>>(tag, "getVisitorInfo", "visitorId" to visitorId)

    fun getWorkFlowStatus(tag: Any?) =
        get<ObjectDataBase<WorkFlowStatusDataBean>>(tag, "getWorkFlowStatus")

    /**
     * Nulls among the four arguments are dropped one by one, so the server may receive any subset
     * of them.
     */
    fun judgeThreePoints(tag: Any?, areaId: String?, crmId: String?, opportunityScope: String?, csTakeOrg: String?) =
        get<ObjectDataBase<JudeClueEntity>>(tag, "judgeThreePoints", "areaId" to areaId, "crmId" to crmId, "opportunityScope" to opportunityScope, "csTakeOrg" to csTakeOrg)

    /**
     * With no pairs, params yields an empty HttpParams, so this is a form POST with no fields.
     */
    fun logOut(tag: Any?) =
        post<ObjectDataBase<Any>>(tag, "logOut")

    fun restartOpportunity(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "restartOpportunity", json)

    fun saveAddOpportunity(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveAddOpportunity", json)

    /**
     * sheetType is not a form field: postJson passes it to ApiRequest.url, while the JSON string
     * stays the body. Because the parameter is a non-null Int, it is passed on every call.
     */
    fun saveAssign(tag: Any?, json: String?, sheetType: Int) =
        postJson<ObjectDataBase<Any>>(tag, "saveAssign", json, "sheetType" to sheetType)

    fun saveBankAudit(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveBankAudit", json)

    fun saveBusinessCard(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveBusinessCard", json)

    fun saveCertificateInfo(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveCertificateInfo", json)

    fun saveChestCard(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveChestCard", json)

    fun saveClueClaim(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveClueClaim", json)

    fun saveClueJoin(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveClueJoin", json)

    fun saveContact(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveContact", json)

    fun saveCrmContact(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveCrmContact", json)

    /**
     * addData goes to the URL the same way as sheetType in saveAssign, as a Boolean value next to
     * its name.
     */
    fun saveCustomerConnection(tag: Any?, json: String?, addData: Boolean) =
        postJson<ObjectDataBase<Any>>(tag, "saveCustomerConnection", json, "addData" to addData)

    fun saveMaintainTrack(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveMaintainTrack", json)

    fun saveMemberAchievement(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveMemberAchievement", json)

    fun saveOpportunityCancel(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveOpportunityCancel", json)

    fun saveReview(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveReview", json)

    /**
     * Unlike most saves, the reply's data is read as a String rather than Any, so callers can use
     * it as text.
     */
    fun saveSalesDepositDelay(tag: Any?, json: String?) =
        postJson<ObjectDataBase<String>>(tag, "saveSalesDepositDelay", json)

    fun saveSupplierBasic(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "saveSupplierBasic", json)

    fun submitOtherRegistration(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "submitOtherRegistration", json)

    fun submitPersonnelCertificate(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "submitPersonnelCertificate", json)

    fun submitReceiptApply(tag: Any?, json: String?) =
        postJson<ObjectDataBase<Any>>(tag, "submitReceiptApply", json)

    fun updateCombingDetail(tag: Any?, json: String?) =
        postJson<ObjectDataBase<String>>(tag, "updateCombingDetail", json)

    /**
     * The reply's data is parsed as a Boolean, so a missing or non-boolean value reaches the
     * caller as whatever Gson yields for the field.
     */
    fun validateArea(tag: Any?, areaId: String?) =
        get<ObjectDataBase<Boolean>>(tag, "validateArea", "areaId" to areaId)

    /**
     * paramIds is passed as one string, so joining several ids into it is the caller's job.
     */
    fun validateThreshold(tag: Any?, csId: String?, paramIds: String?) =
        get<ObjectDataBase<String>>(tag, "validateThreshold", "csId" to csId, "paramIds" to paramIds)

    fun verifyOthers(tag: Any?) =
        get<ObjectDataBase<InfoStatusObject>>(tag, "verifyOthers")
    /**
     * Starts the approval flow of a saved clue; the reply's data is the flow's own JSON reply, which
     * holds the FlowTokenGuid that [getApproveAdvice] reads.
     */
    fun initWorkflow(tag: Any?, result: ClueSaveResult, menuUrl: String) =
        post<ObjectDataBase<String>>(
            tag, "initWorkflowToken",
            "keyId" to result.keyID, "deptId" to result.deptID, "menuUrl" to menuUrl, "code" to result.code
        )

    /**
     * Reads an okhttp response as an [ObjectDataBase] whose data is of the given class.
     */
    fun <T> parseObjectResponse(response: Response, cls: Class<T>): ObjectDataBase<T> =
        response.parseObjectResponse(cls)

}

/**
 * The instance form of [ApiRequest] for Kotlin callers, which cannot name its reply type.
 */
fun ApiRequest(tag: Any?, callback: RequestCallback): ApiRequest<Any> = ApiRequest<Any>(tag, callback)

/**
 * This is the same kind of blocking GET as the members of ApiRequests, but declared at top level
 * and called without the object name.
 */
fun getHonourWall(tag: Any?) = get<ListDataBase<MedalWallBean>>(tag, "getHonourWall")

fun getMyCertificate(tag: Any?) = get<ObjectDataBase<CertificateObject>>(tag, "getMyCertificate")

/**
 * Forwards unchanged, so both names send the same request and return the same reply type.
 */
fun getSalesInfo(tag: Any?, clueOpportunityId: String?) = ApiRequests.getSalesInfo(tag, clueOpportunityId)

/**
 * The fragment itself is the request's tag, so the caller passes no separate tag.
 */
fun Fragment.saveParticipateUnit(json: String?) = postJson<ObjectDataBase<String>>(this, "saveParticipateUnit", json)

/**
 * crmId is non-null here, so params always sends it, unlike the nullable ids of the calls above.
 */
fun Fragment.getCrmContacts(crmId: String) = get<ListDataBase<CrmConnection>>(this, "getCrmContacts", "crmId" to crmId)

/**
 * Unlike the helpers, this returns no parsed reply: the JSON goes to ApiClient.postJsonWithToken
 * and the reply is handed to the caller's AbsCallback, which decides how to read it.
 */
fun <T> getProjectTotal(tag: Any?, json: String?, callback: AbsCallback<T>) =
    ApiClient.postJsonWithToken(tag, ErpInterceptor.api("getProjectTotal"), json, callback)

/**
 * Same path as getProjectTotal, differing only in the endpoint name.
 */
fun <T> getProjectView(tag: Any?, json: String?, callback: AbsCallback<T>) =
    ApiClient.postJsonWithToken(tag, ErpInterceptor.api("getProjectView"), json, callback)

/**
 * Reads the response's body as an [ObjectDataBase] whose data is of the given class.
 */
fun <T> Response.parseObjectResponse(cls: Class<T>): ObjectDataBase<T> =
    Gson().fromJson(body()?.string(), TypeToken.getParameterized(ObjectDataBase::class.java, cls).type)

/**
 * Blocking requests that the screens reach through webInterface (see [BaseFragment.webInterface]
 * for the runner of the same name).
 */
object webInterface {
    // The tag is null, so the request carries no owner, unlike the calls that take a tag from
    // their caller.
    fun depositDelayFormAndFileInfo(opportunityId: String?) =
        get<ListDataBase<SimpleBean>>(null, "depositDelayFormAndFileInfo", "opportunityId" to opportunityId)
}

/**
 * Posts through the same callback-taking path as getProjectTotal, but gives it ApiRequest.Ignored,
 * so no caller code sees the reply.
 */
object LogApi {
    /**
     * Records a module visit; the reply is not waited for.
     */
    fun recordLog(context: Any?, json: String?) =
        ApiClient.postJsonWithToken(context, ErpInterceptor.api("recordLog"), json, ApiRequest.Ignored())
}

/**
 * Turns name/value pairs into HttpParams, skipping every pair whose value is null; for example
 * ("areaId" to "5", "clueId" to null) yields only areaId=5.
 */
private fun params(vararg params: Pair<String, Any?>) = HttpParams().apply {
    for ((name, value) in params) {
        // Non-string values are sent as their toString text, so the Int 3 becomes "3" and the
        // Boolean true becomes "true".
        if (value != null) put(name, value.toString())
    }
}

/**
 * The function is inline with a reified T so that the anonymous TypeToken subclass keeps the full
 * generic type, such as ListDataBase<ClueSimilarity>. Without that, T would be erased and Gson
 * could not build the list's element type.
 */
private inline fun <reified T> get(tag: Any?, name: String, vararg params: Pair<String, Any?>) =
    ApiClient.getSync<T>(tag, ErpInterceptor.api(name), params(*params), object : TypeToken<T>() {}.type)

/**
 * Same type capture as get, but the filtered pairs are sent as form fields in the POST body.
 */
private inline fun <reified T> post(tag: Any?, name: String, vararg params: Pair<String, Any?>) =
    ApiClient.postFormSync<T>(tag, ErpInterceptor.api(name), params(*params), object : TypeToken<T>() {}.type)

/**
 * The query pairs are flattened into one array of alternating names and values before reaching
 * ApiRequest.url; for example "sheetType" to 2 becomes "sheetType", 2. They bypass params, so
 * nulls here are not filtered by this file.
 */
private inline fun <reified T> postJson(tag: Any?, name: String, json: String?, vararg query: Pair<String, Any?>) =
    ApiClient.postSync<T>(
        tag, ApiRequest.url(name, *query.flatMap { listOf(it.first, it.second) }.toTypedArray()), json,
        object : TypeToken<T>() {}.type
    )
