/*
 * Maps each server call onto one of six private senders, which differ in HTTP method, in how the
 * body is encoded and in whether they use ApiClient's token-carrying entry points. The helpers
 * params, url and toJson turn the arguments into form or query pairs, or into JSON text. Static
 * entry points pass the caller's OkGo callback straight through, and the log posts use Ignored.
 * Instance entry points share the tag and RequestCallback held by the object, wrapping them in a
 * fresh RawResponse per request. Blocking variants give ApiClient a Gson Type built with TypeToken
 * and return its result directly.
 */
package api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevio.erp.entity.AuditNode;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.SimpleBean;
import com.jalrevio.erp.greendao.offline.OfflineDataBean;
import com.jalrevio.erp.greendao.offline.OfflineProject;
import com.jalrevio.erp.greendao.offline.OfflineRectify;
import com.jalrevio.erp.market.entity.ClueSaveResult;
import com.jalrevio.erp.market.entity.ClueTagNet;
import com.jalrevio.erp.market.entity.SaveReviewParams;
import com.jalrevio.erp.net.bean.UserInfoBean;
import com.jalrevio.erp.net.bean.VirtualLogin;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 服务端接口：每个方法向 ERP 服务端的 /api/&lt;方法名&gt; 发一个请求（地址见 {@link ErpInterceptor#api(String)}）。
 * Reads are GETs with the arguments as query parameters; a save handed JSON (a string, a JSONObject
 * or a bean) posts that JSON; other writes post form fields; uploads are multipart. Every request
 * carries the saved token as "Authorization: Basic &lt;TOKEN&gt;", except the login ones.
 * <p>
 * The static forms hand the converted reply to the OkGo callback; the few that return a value block
 * and must run off the main thread. An instance, made with a tag and a {@link RequestCallback},
 * hands the raw okhttp response to that callback instead: its body is read into memory first, so it
 * can still be read after the call has finished.
 *
 * @param <T> the reply type that the caller of an instance reads from the raw response
 */
public class ApiRequest<T> {

    /**
     * Sent as the OkGo tag of each request an instance makes. The exceptions are uploadFiles and
     * uploadFilesWebApi, which use their own tag argument instead.
     */
    private final Object tag;
    /**
     * Shared by every request this instance sends; forward() wraps it anew for each one, so one
     * callback hears every reply.
     */
    private final RequestCallback callback;

    /**
     * One instance can send any number of requests, and all their replies and progress reach the
     * same callback.
     */
    public ApiRequest(Object tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Pairs of name and value; a null value is left out, others are sent as their text.
     */
    static HttpParams params(Object... namesAndValues) {
        HttpParams params = new HttpParams();
        // Steps over name/value pairs. The test i + 1 < length drops a trailing name that has no
        // value, so params("a", 1, "b") yields only a=1.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // A null value leaves out the whole pair instead of sending the text "null". For
            // example, params("a", null, "b", 2) yields only b=2, while an empty string is still
            // sent as an empty value.
            if (namesAndValues[i + 1] != null) {
                // Names must be Strings or the cast throws ClassCastException. Values go through
                // String.valueOf, so an int 20 is sent as "20" and a boolean as "true".
                params.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * A string is sent as it is, JSONObject/JSONArray as their text, anything else through Gson.
     */
    static String toJson(Object body) {
        // Null passes through as null. A String is taken to be JSON already and is not checked or
        // re-encoded.
        if (body == null || body instanceof String) {
            return (String) body;
        }
        // org.json types render their own JSON text; handing them to Gson would serialize the
        // object's internal fields instead.
        if (body instanceof JSONObject || body instanceof JSONArray) {
            return body.toString();
        }
        // A new Gson with default settings is built on each call, so null fields are left out of
        // the output and no custom type adapters apply.
        return new Gson().toJson(body);
    }

    /**
     * The address of a call whose body is JSON, with its other arguments in the query.
     */
    static String url(String name, Object... namesAndValues) {
        // HttpUrl.get throws IllegalArgumentException if the address from ErpInterceptor.api is
        // not a well-formed http or https URL.
        HttpUrl.Builder url = HttpUrl.get(ErpInterceptor.api(name)).newBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // Same null rule as params: url("confirmWorkflow", "code", null) returns the bare API
            // address with no query string at all.
            if (namesAndValues[i + 1] != null) {
                // addQueryParameter percent-encodes both name and value, so callers pass them
                // unencoded.
                url.addQueryParameter((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
            }
        }
        return url.build().toString();
    }

    /**
     * Query-string GET through ApiClient.getWithToken. The arguments pass through params, so the
     * odd/even and null rules above apply.
     */
    private static <R> void get(Object tag, String name, AbsCallback<R> callback, Object... params) {
        ApiClient.getWithToken(tag, ErpInterceptor.api(name), params(params), callback);
    }

    /**
     * Token-free GET. In this class it is used by three calls: fetchInternalVerifyCode,
     * getSplashBackground and requestLoginVerifyCode.
     */
    private static <R> void getNoAuth(Object tag, String name, AbsCallback<R> callback, Object... params) {
        ApiClient.getWithParams(tag, ErpInterceptor.api(name), params(params), callback);
    }

    /**
     * Sends the pairs as form fields in a POST body through postFormWithToken; nothing goes into
     * the query.
     */
    private static <R> void post(Object tag, String name, AbsCallback<R> callback, Object... params) {
        ApiClient.postFormWithToken(tag, ErpInterceptor.api(name), params(params), callback);
    }

    /**
     * Form POST through ApiClient.postWithParams, the entry point without the token. In this class
     * only sendDeviceAuthSmsCode uses it.
     */
    private static <R> void postNoAuth(Object tag, String name, AbsCallback<R> callback, Object... params) {
        ApiClient.postWithParams(tag, ErpInterceptor.api(name), params(params), callback);
    }

    /**
     * Two parts travel separately: the body goes through toJson, and the extra pairs go into the
     * query through url(). So confirmWfBase(tag, body, "X", cb) posts body to the confirmWfBase
     * address with ?code=X appended.
     */
    private static <R> void json(Object tag, String name, Object body, AbsCallback<R> callback, Object... query) {
        ApiClient.postJsonWithToken(tag, url(name, query), toJson(body), callback);
    }

    /**
     * JSON POST through postJsonNoAuth; in this class only authLogin and loginV2 use it.
     */
    private static <R> void jsonNoAuth(Object tag, String name, Object body, AbsCallback<R> callback, Object... query) {
        ApiClient.postJsonNoAuth(tag, url(name, query), toJson(body), callback);
    }

    /**
     * A new wrapper for each request. Wrappers hold nothing but the shared RequestCallback, so
     * requests running at the same time do not interfere.
     */
    private RawResponse forward() {
        return new RawResponse(callback);
    }

    /**
     * Posts the caller's JSON text unchanged as the body, with no query. The reply takes whatever
     * type the callback converts it to.
     */
    public static <T> void addDevice(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "addDevice", json, callback);
    }

    /**
     * JSON-body post; the string is sent as given and is not validated as JSON first.
     */
    public static <T> void addGroundContactComment(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "addGroundContactComment", json, callback);
    }

    /**
     * Takes no callback: the reply is read and dropped by Ignored, so the caller never sees the
     * reply or a failure.
     */
    public static void addLog(Object tag, String json) {
        json(tag, "addLog", json, new Ignored());
    }

    /**
     * Fire-and-forget like addLog, but aimed at the addModuleLog endpoint.
     */
    public static void addModuleLog(Object tag, String json) {
        json(tag, "addModuleLog", json, new Ignored());
    }

    /**
     * JSON-body post with the caller's callback receiving the converted reply.
     */
    public static <T> void addOpportunityCommunicate(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "addOpportunityCommunicate", json, callback);
    }

    /**
     * JSON-body post; the member data travels in the body, not as form fields.
     */
    public static <T> void addOpportunityMember(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "addOpportunityMember", json, callback);
    }

    /**
     * JSON-body post, same shape as addOpportunityMember but to a different endpoint.
     */
    public static <T> void addTeamMember(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "addTeamMember", json, callback);
    }

    /**
     * GET with fileName and url as query values. Here url is a parameter value, not the address
     * the request goes to.
     */
    public static <T> void analyzeBusinessCard(Object tag, String fileName, String url, AbsCallback<T> callback) {
        get(tag, "analyzeBusinessCard", callback, "fileName", fileName, "url", url);
    }

    /**
     * Form POST of marketClueId and reason. A null reason is left out of the form instead of being
     * sent empty.
     */
    public static <T> void applyClueCooperation(Object tag, String marketClueId, String reason, AbsCallback<T> callback) {
        post(tag, "applyClueCooperation", callback, "marketClueId", marketClueId, "reason", reason);
    }

    /**
     * JSON-body post on the token-carrying path.
     */
    public static <T> void authDevice(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "authDevice", json, callback);
    }

    /**
     * JSON POST through jsonNoAuth, one of only two calls in this class that take that path; the
     * other is loginV2.
     */
    public static <T> void authLogin(Object tag, String json, AbsCallback<T> callback) {
        jsonNoAuth(tag, "authLogin", json, callback);
    }

    /**
     * JSON-body post; the batch contents are whatever the caller's JSON lists.
     */
    public static <T> void batchAgreePreExit(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "batchAgreePreExit", json, callback);
    }

    /**
     * JSON-body post, same shape as batchAgreePreExit.
     */
    public static <T> void batchBackPreExit(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "batchBackPreExit", json, callback);
    }

    /**
     * JSON-body post, same shape as batchAgreePreExit.
     */
    public static <T> void batchChangePreExit(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "batchChangePreExit", json, callback);
    }

    /**
     * GET with a single query parameter. A null companyName sends the request with no parameters
     * at all.
     */
    public static <T> void checkCompanyQiChaCha(Object tag, String companyName, AbsCallback<T> callback) {
        get(tag, "checkCompanyQiChaCha", callback, "companyName", companyName);
    }

    /**
     * The paging values arrive as Strings here. So a null pageIndex or pageSize is dropped from
     * the query, where an int parameter would always be sent.
     */
    public static <T> void checkDuplicateClues(Object tag, String customerName, String addressDetail, String projectName, String areaRootPath, String pageIndex, String pageSize, AbsCallback<T> callback) {
        get(tag, "checkDuplicateClues", callback, "customerName", customerName, "addressDetail", addressDetail, "projectName", projectName, "areaRootPath", areaRootPath, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /**
     * Accepts any body object. A String or an org.json value is sent as its text, and any other
     * object is serialized by Gson with default settings.
     */
    public static <T> void checkGroundContact(Object tag, Object json, AbsCallback<T> callback) {
        json(tag, "checkGroundContact", json, callback);
    }

    /**
     * GET with the scanned code as the only query value.
     */
    public static <T> void checkQrCode(Object tag, String qrCode, AbsCallback<T> callback) {
        get(tag, "checkQrCode", callback, "qrCode", qrCode);
    }

    /**
     * JSON body plus code in the query string, both built here. A null code leaves the address
     * without a query.
     */
    public static <T> void confirmWfBase(Object tag, String json, String code, AbsCallback<T> callback) {
        json(tag, "confirmWfBase", json, callback, "code", code);
    }

    /**
     * Same body-plus-query shape as confirmWfBase, aimed at the confirmWorkflow endpoint.
     */
    public static <T> void confirmWorkflow(Object tag, String json, String code, AbsCallback<T> callback) {
        json(tag, "confirmWorkflow", json, callback, "code", code);
    }

    /**
     * Object body routed through toJson, so a bean, a JSONObject or a ready string all work.
     */
    public static <T> void createGroundContact(Object tag, Object json, AbsCallback<T> callback) {
        json(tag, "createGroundContact", json, callback);
    }

    /**
     * Form POST with two fields; either field drops out of the form when null.
     */
    public static <T> void deleteOpportunityMember(Object tag, String opportunityId, String opportunityMember, AbsCallback<T> callback) {
        post(tag, "deleteOpportunityMember", callback, "opportunityId", opportunityId, "opportunityMember", opportunityMember);
    }

    /**
     * Posts JSON, unlike deleteOpportunityMember, which sends form fields.
     */
    public static <T> void deleteTeamMember(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "deleteTeamMember", json, callback);
    }

    /**
     * Form POST with one field; a null id sends an empty form.
     */
    public static <T> void deleteTravelApply(Object tag, String travelApplyId, AbsCallback<T> callback) {
        post(tag, "deleteTravelApply", callback, "travelApplyId", travelApplyId);
    }

    /**
     * Form POST of the id and the reason, each left out when null.
     */
    public static <T> void deleteWorkerWait(Object tag, String workerBackId, String reason, AbsCallback<T> callback) {
        post(tag, "deleteWorkerWait", callback, "workerBackId", workerBackId, "reason", reason);
    }

    /**
     * JSON-body post.
     */
    public static <T> void editOpportunityPay(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "editOpportunityPay", json, callback);
    }

    /**
     * Token-free GET with account and type in the query.
     */
    public static <T> void fetchInternalVerifyCode(Object tag, String account, String type, AbsCallback<T> callback) {
        getNoAuth(tag, "fetchInternalVerifyCode", callback, "account", account, "type", type);
    }

    /**
     * JSON-body post.
     */
    public static <T> void finishRiskData(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "finishRiskData", json, callback);
    }

    /**
     * additionalType and appealType are ints, so they are always in the query, while the String
     * filters drop out when null. For example, workerName null with additionalType 1 sends
     * additionalType=1 and no workerName.
     */
    public static <T> void getAdditionalWorkers(Object tag, String projectId, String classId, int additionalType, String workerName, int appealType, String signDate, String signEndDate, AbsCallback<T> callback) {
        get(tag, "getAdditionalWorkers", callback, "projectId", projectId, "classId", classId, "additionalType", additionalType, "workerName", workerName, "appealType", appealType, "signDate", signDate, "signEndDate", signEndDate);
    }

    /**
     * No arguments: params() on an empty array yields an empty HttpParams, so the GET has no
     * query.
     */
    public static <T> void getAllMessageGroups(Object tag, AbsCallback<T> callback) {
        get(tag, "getAllMessageGroups", callback);
    }

    /**
     * GET with two optional ids in the query.
     */
    public static <T> void getApplyOrg(Object tag, String applyUserId, String invoiceId, AbsCallback<T> callback) {
        get(tag, "getApplyOrg", callback, "applyUserId", applyUserId, "invoiceId", invoiceId);
    }

    /**
     * Parameterless GET on the token-carrying path.
     */
    public static <T> void getAppVersion(Object tag, AbsCallback<T> callback) {
        get(tag, "getAppVersion", callback);
    }

    /**
     * GET keyed by locationId.
     */
    public static <T> void getAreaCodeForView(Object tag, String locationId, AbsCallback<T> callback) {
        get(tag, "getAreaCodeForView", callback, "locationId", locationId);
    }

    /**
     * JSON-body post, even though it reads a list.
     */
    public static <T> void getAreaCodeList(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getAreaCodeList", json, callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getAreaCodes(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getAreaCodes", callback, "projectId", projectId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getAreaTree(Object tag, AbsCallback<T> callback) {
        get(tag, "getAreaTree", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getAttendanceAppeal(Object tag, AbsCallback<T> callback) {
        get(tag, "getAttendanceAppeal", callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getAuditBuildInfo(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getAuditBuildInfo", callback, "projectId", projectId);
    }

    /**
     * JSON-body read: the filter goes in the POST body, not in the query.
     */
    public static <T> void getAuditPlanData(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getAuditPlanData", json, callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getBankNameList(Object tag, AbsCallback<T> callback) {
        get(tag, "getBankNameList", callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getBasicCheckAreaStatus(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getBasicCheckAreaStatus", json, callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getBiddingDepartmentList(Object tag, AbsCallback<T> callback) {
        get(tag, "getBiddingDepartmentList", callback);
    }

    /**
     * Blocking GET with no parameters. The anonymous TypeToken subclass keeps the generic argument
     * ClueTagNet, which erasure would otherwise lose, so Gson can build the list items.
     */
    public static ListDataBase<ClueTagNet> getBidRules(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getBidRules"), params(), new TypeToken<ListDataBase<ClueTagNet>>() {
        }.getType());
    }

    /**
     * Same blocking shape and reply type as getBidRules, against another endpoint.
     */
    public static ListDataBase<ClueTagNet> getBidTypes(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getBidTypes"), params(), new TypeToken<ListDataBase<ClueTagNet>>() {
        }.getType());
    }

    /**
     * Same blocking shape and reply type as getBidRules.
     */
    public static ListDataBase<ClueTagNet> getBondTypes(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getBondTypes"), params(), new TypeToken<ListDataBase<ClueTagNet>>() {
        }.getType());
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getBranchCompanyList(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getBranchCompanyList", callback, "clueId", clueId);
    }

    /**
     * GET keyed by qualityId.
     */
    public static <T> void getBuildProcess(Object tag, String qualityId, AbsCallback<T> callback) {
        get(tag, "getBuildProcess", callback, "qualityId", qualityId);
    }

    /**
     * GET keyed by disclosureId.
     */
    public static <T> void getBuildProcessMerge(Object tag, String disclosureId, AbsCallback<T> callback) {
        get(tag, "getBuildProcessMerge", callback, "disclosureId", disclosureId);
    }

    /**
     * GET keyed by userId.
     */
    public static <T> void getBusinessCardUserInfo(Object tag, String userId, AbsCallback<T> callback) {
        get(tag, "getBusinessCardUserInfo", callback, "userId", userId);
    }

    /**
     * GET keyed by orgHrId.
     */
    public static <T> void getBusinessCardVersion(Object tag, String orgHrId, AbsCallback<T> callback) {
        get(tag, "getBusinessCardVersion", callback, "orgHrId", orgHrId);
    }

    /**
     * GET keyed by userId.
     */
    public static <T> void getBusinessCardView(Object tag, String userId, AbsCallback<T> callback) {
        get(tag, "getBusinessCardView", callback, "userId", userId);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getBusinessPlanData(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getBusinessPlanData", json, callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getCameras(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getCameras", callback, "projectId", projectId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getCategoryList(Object tag, AbsCallback<T> callback) {
        get(tag, "getCategoryList", callback);
    }

    /**
     * Blocking GET whose only parameter is path; a null path sends no query. The reply is typed as
     * a list of SimpleBean.
     */
    public static ListDataBase<SimpleBean> getCertificateNameList(Object tag, String path) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getCertificateNameList"), params("path", path), new TypeToken<ListDataBase<SimpleBean>>() {
        }.getType());
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getChannelSettings(Object tag, AbsCallback<T> callback) {
        get(tag, "getChannelSettings", callback);
    }

    /**
     * GET keyed by disclosureId.
     */
    public static <T> void getCheckAndDrill(Object tag, String disclosureId, AbsCallback<T> callback) {
        get(tag, "getCheckAndDrill", callback, "disclosureId", disclosureId);
    }

    /**
     * GET keyed by disclosureId, same as getCheckAndDrill but to the records endpoint.
     */
    public static <T> void getCheckAndDrillRecords(Object tag, String disclosureId, AbsCallback<T> callback) {
        get(tag, "getCheckAndDrillRecords", callback, "disclosureId", disclosureId);
    }

    /**
     * GET keyed by workId.
     */
    public static <T> void getCheckAreaInfo(Object tag, String workId, AbsCallback<T> callback) {
        get(tag, "getCheckAreaInfo", callback, "workId", workId);
    }

    /**
     * GET keyed by teWorkId.
     */
    public static <T> void getCheckCycleDetail(Object tag, String teWorkId, AbsCallback<T> callback) {
        get(tag, "getCheckCycleDetail", callback, "teWorkId", teWorkId);
    }

    /**
     * GET keyed by userId.
     */
    public static <T> void getChestCardUserInfo(Object tag, String userId, AbsCallback<T> callback) {
        get(tag, "getChestCardUserInfo", callback, "userId", userId);
    }

    /**
     * GET keyed by userId.
     */
    public static <T> void getChestCardView(Object tag, String userId, AbsCallback<T> callback) {
        get(tag, "getChestCardView", callback, "userId", userId);
    }

    /**
     * type is an int and is always sent; orgId and id drop out when null.
     */
    public static <T> void getCitySelectList(Object tag, String orgId, String id, int type, AbsCallback<T> callback) {
        get(tag, "getCitySelectList", callback, "orgId", orgId, "id", id, "type", type);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getClueClaim(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getClueClaim", callback, "clueId", clueId);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getClueMemberList(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getClueMemberList", callback, "clueId", clueId);
    }

    /**
     * Three optional String filters, each left out of the query when null.
     */
    public static <T> void getClueOpportunityList(Object tag, String clueId, String principalId, String rangeLimit, AbsCallback<T> callback) {
        get(tag, "getClueOpportunityList", callback, "clueId", clueId, "principalId", principalId, "rangeLimit", rangeLimit);
    }

    /**
     * Five optional String values; any null one is omitted, so the server only sees the fields the
     * caller has.
     */
    public static <T> void getClueSimilarity(Object tag, String areaId, String crmName, String projectAddress, String projectName, String clueId, AbsCallback<T> callback) {
        get(tag, "getClueSimilarity", callback, "areaId", areaId, "crmName", crmName, "projectAddress", projectAddress, "projectName", projectName, "clueId", clueId);
    }

    /**
     * Object body through toJson, so beans and org.json values are both accepted.
     */
    public static <T> void getClueStatus(Object tag, Object json, AbsCallback<T> callback) {
        json(tag, "getClueStatus", json, callback);
    }

    /**
     * GET keyed by qualityDisclosureId.
     */
    public static <T> void getCodeAreaInfo(Object tag, String qualityDisclosureId, AbsCallback<T> callback) {
        get(tag, "getCodeAreaInfo", callback, "qualityDisclosureId", qualityDisclosureId);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getCompletionDocData(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getCompletionDocData", json, callback);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getConstructionProcess(Object tag, String qualityDisclosureId, String recordId, AbsCallback<T> callback) {
        get(tag, "getConstructionProcess", callback, "qualityDisclosureId", qualityDisclosureId, "recordId", recordId);
    }

    /**
     * taskType is an int and is always in the query, even when workId is null.
     */
    public static <T> void getConstructionProcessRecords(Object tag, String workId, int taskType, AbsCallback<T> callback) {
        get(tag, "getConstructionProcessRecords", callback, "workId", workId, "taskType", taskType);
    }

    /**
     * GET with one search keyword; the instance method of the same name sends the same request but
     * reports the raw response.
     */
    public static <T> void getContactByUserName(Object tag, String keyword, AbsCallback<T> callback) {
        get(tag, "getContactByUserName", callback, "keyword", keyword);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getCpcValuesN00011860(Object tag, AbsCallback<T> callback) {
        get(tag, "getCpcValuesN00011860", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getCpcValuesN61(Object tag, AbsCallback<T> callback) {
        get(tag, "getCpcValuesN61", callback);
    }

    /**
     * Blocking GET with crmId as the only query value, returning a SimpleBean list wrapper.
     */
    public static ListDataBase<SimpleBean> getCrmBankList(Object tag, String crmId) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getCrmBankList"), params("crmId", crmId), new TypeToken<ListDataBase<SimpleBean>>() {
        }.getType());
    }

    /**
     * GET keyed by crmId.
     */
    public static <T> void getCrmContactList(Object tag, String crmId, AbsCallback<T> callback) {
        get(tag, "getCrmContactList", callback, "crmId", crmId);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getCsExtend(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getCsExtend", callback, "clueId", clueId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getCtripSignInfo(Object tag, AbsCallback<T> callback) {
        get(tag, "getCtripSignInfo", callback);
    }

    /**
     * GET keyed by customerId.
     */
    public static <T> void getCustomerContactList(Object tag, String customerId, AbsCallback<T> callback) {
        get(tag, "getCustomerContactList", callback, "customerId", customerId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getCustomerServiceUrl(Object tag, AbsCallback<T> callback) {
        get(tag, "getCustomerServiceUrl", callback);
    }

    /**
     * Blocking GET. depositType is boxed and so always present in the query, for example
     * depositType=0 when the caller passes 0.
     */
    public static ListDataBase<SimpleBean> getDepositGuaranteeList(Object tag, int depositType) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getDepositGuaranteeList"), params("depositType", depositType), new TypeToken<ListDataBase<SimpleBean>>() {
        }.getType());
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getDeviceList(Object tag, AbsCallback<T> callback) {
        get(tag, "getDeviceList", callback);
    }

    /**
     * GET keyed by paramId.
     */
    public static <T> void getDictionaryList(Object tag, String paramId, AbsCallback<T> callback) {
        get(tag, "getDictionaryList", callback, "paramId", paramId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getEducationList(Object tag, AbsCallback<T> callback) {
        get(tag, "getEducationList", callback);
    }

    /**
     * year and month are Strings here, so the caller chooses their format and either can be
     * omitted by passing null.
     */
    public static <T> void getEmployeeSalary(Object tag, String year, String month, AbsCallback<T> callback) {
        get(tag, "getEmployeeSalary", callback, "year", year, "month", month);
    }

    /**
     * GET keyed by userId.
     */
    public static <T> void getExternalUserDetail(Object tag, String userId, AbsCallback<T> callback) {
        get(tag, "getExternalUserDetail", callback, "userId", userId);
    }

    /**
     * GET with one search keyword.
     */
    public static <T> void getExternalUserList(Object tag, String keyword, AbsCallback<T> callback) {
        get(tag, "getExternalUserList", callback, "keyword", keyword);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getFactorChange(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getFactorChange", callback, "clueId", clueId);
    }

    /**
     * GET keyed by qualityId.
     */
    public static <T> void getForecastProcess(Object tag, String qualityId, AbsCallback<T> callback) {
        get(tag, "getForecastProcess", callback, "qualityId", qualityId);
    }

    /**
     * GET keyed by contactId.
     */
    public static <T> void getGroundContactDetail(Object tag, String contactId, AbsCallback<T> callback) {
        get(tag, "getGroundContactDetail", callback, "contactId", contactId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getGroupQuantity(Object tag, AbsCallback<T> callback) {
        get(tag, "getGroupQuantity", callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getHiddenDangerTab(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getHiddenDangerTab", callback, "projectId", projectId);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getHideDanger(Object tag, String qualityDisclosureId, String subProjectId, AbsCallback<T> callback) {
        get(tag, "getHideDanger", callback, "qualityDisclosureId", qualityDisclosureId, "subProjectId", subProjectId);
    }

    /**
     * GET keyed by workId.
     */
    public static <T> void getHideDangerHistory(Object tag, String workId, AbsCallback<T> callback) {
        get(tag, "getHideDangerHistory", callback, "workId", workId);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getHistoryScoreData(Object tag, String projectId, String qualityDisclosureId, AbsCallback<T> callback) {
        get(tag, "getHistoryScoreData", callback, "projectId", projectId, "qualityDisclosureId", qualityDisclosureId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getHomeMenus(Object tag, AbsCallback<T> callback) {
        get(tag, "getHomeMenus", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getIndexedOptionList(Object tag, AbsCallback<T> callback) {
        get(tag, "getIndexedOptionList", callback);
    }

    /**
     * taskType is always sent; id drops out when null.
     */
    public static <T> void getIterationOne(Object tag, String id, int taskType, AbsCallback<T> callback) {
        get(tag, "getIterationOne", callback, "id", id, "taskType", taskType);
    }

    /**
     * taskType is always sent; disclosureId drops out when null.
     */
    public static <T> void getIterationTwo(Object tag, String disclosureId, int taskType, AbsCallback<T> callback) {
        get(tag, "getIterationTwo", callback, "disclosureId", disclosureId, "taskType", taskType);
    }

    /**
     * dateType is an int and always present; projectId is optional.
     */
    public static <T> void getKqSummary(Object tag, String projectId, int dateType, AbsCallback<T> callback) {
        get(tag, "getKqSummary", callback, "projectId", projectId, "dateType", dateType);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getLabourCompanyList(Object tag, AbsCallback<T> callback) {
        get(tag, "getLabourCompanyList", callback);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getLeaderSwitchList(Object tag, String projectId, String workerUnitId, AbsCallback<T> callback) {
        get(tag, "getLeaderSwitchList", callback, "projectId", projectId, "workerUnitId", workerUnitId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getLeadWorkTypeList(Object tag, AbsCallback<T> callback) {
        get(tag, "getLeadWorkTypeList", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getMailSid(Object tag, AbsCallback<T> callback) {
        get(tag, "getMailSid", callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getMaintainList(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getMaintainList", callback, "projectId", projectId);
    }

    /**
     * GET keyed by applyId.
     */
    public static <T> void getMaintainTrackList(Object tag, String applyId, AbsCallback<T> callback) {
        get(tag, "getMaintainTrackList", callback, "applyId", applyId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getMenuResList(Object tag, AbsCallback<T> callback) {
        get(tag, "getMenuResList", callback);
    }

    /**
     * JSON-body read, same shape as getSingleFileTemplate.
     */
    public static <T> void getMultipleFileTemplate(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getMultipleFileTemplate", json, callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getNationList(Object tag, AbsCallback<T> callback) {
        get(tag, "getNationList", callback);
    }

    /**
     * GET keyed by paramId.
     */
    public static <T> void getNetworkContactDetail(Object tag, String paramId, AbsCallback<T> callback) {
        get(tag, "getNetworkContactDetail", callback, "paramId", paramId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getNoticeBanners(Object tag, AbsCallback<T> callback) {
        get(tag, "getNoticeBanners", callback);
    }

    /**
     * Parameterless GET, same shape as getNoticeBanners but to the V2 endpoint.
     */
    public static <T> void getNoticeBannersV2(Object tag, AbsCallback<T> callback) {
        get(tag, "getNoticeBannersV2", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getNoticeList(Object tag, AbsCallback<T> callback) {
        get(tag, "getNoticeList", callback);
    }

    /**
     * Blocking parameterless GET whose reply is typed as a list of OfflineDataBean.
     */
    public static ListDataBase<OfflineDataBean> getOfflineScanProblems(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getOfflineScanProblems"), params(), new TypeToken<ListDataBase<OfflineDataBean>>() {
        }.getType());
    }

    /**
     * GET keyed by opportunityId.
     */
    public static <T> void getOpportunityDetail(Object tag, String opportunityId, AbsCallback<T> callback) {
        get(tag, "getOpportunityDetail", callback, "opportunityId", opportunityId);
    }

    /**
     * Blocking version that returns a SimpleBean list wrapper; getOpportunityMembers below is the
     * callback form against a different endpoint.
     */
    public static ListDataBase<SimpleBean> getOpportunityMemberList(Object tag, String opportunityId) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getOpportunityMemberList"), params("opportunityId", opportunityId), new TypeToken<ListDataBase<SimpleBean>>() {
        }.getType());
    }

    /**
     * Callback form keyed by opportunityId.
     */
    public static <T> void getOpportunityMembers(Object tag, String opportunityId, AbsCallback<T> callback) {
        get(tag, "getOpportunityMembers", callback, "opportunityId", opportunityId);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getOpportunityNameList(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getOpportunityNameList", callback, "clueId", clueId);
    }

    /**
     * GET keyed by paramId.
     */
    public static <T> void getParameters(Object tag, String paramId, AbsCallback<T> callback) {
        get(tag, "getParameters", callback, "paramId", paramId);
    }

    /**
     * GET keyed by paramId, same shape as getParameters.
     */
    public static <T> void getParametersByType(Object tag, String paramId, AbsCallback<T> callback) {
        get(tag, "getParametersByType", callback, "paramId", paramId);
    }

    /**
     * GET keyed by paramId, same shape as getParameters.
     */
    public static <T> void getParametersTags(Object tag, String paramId, AbsCallback<T> callback) {
        get(tag, "getParametersTags", callback, "paramId", paramId);
    }

    /**
     * Blocking GET, same reply type as getBidRules.
     */
    public static ListDataBase<ClueTagNet> getPeriodRequirements(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getPeriodRequirements"), params(), new TypeToken<ListDataBase<ClueTagNet>>() {
        }.getType());
    }

    /**
     * Three optional String values, each omitted when null.
     */
    public static <T> void getPersonMonthlyCalendar(Object tag, String projectId, String teamWorkerId, String monthTime, AbsCallback<T> callback) {
        get(tag, "getPersonMonthlyCalendar", callback, "projectId", projectId, "teamWorkerId", teamWorkerId, "monthTime", monthTime);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getPmBusinessPlanData(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getPmBusinessPlanData", json, callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getPrePlanView(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getPrePlanView", json, callback);
    }

    /**
     * Blocking parameterless GET typed as a list of AuditNode.
     */
    public static ListDataBase<AuditNode> getPreReviewUsers(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getPreReviewUsers"), params(), new TypeToken<ListDataBase<AuditNode>>() {
        }.getType());
    }

    /**
     * JSON-body read.
     */
    public static <T> void getProjectContractView(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getProjectContractView", json, callback);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getProjectFunds(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getProjectFunds", callback, "projectId", projectId);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getProjectMseData(Object tag, String projectId, String workId, AbsCallback<T> callback) {
        get(tag, "getProjectMseData", callback, "projectId", projectId, "workId", workId);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getProjectOverview(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getProjectOverview", json, callback);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getProjectPaySummary(Object tag, String projectId, String id, AbsCallback<T> callback) {
        get(tag, "getProjectPaySummary", callback, "projectId", projectId, "id", id);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getProjectPeople(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getProjectPeople", json, callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getProjectReward(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getProjectReward", json, callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getProjectSaleView(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getProjectSaleView", json, callback);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getPublicClueDetail(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getPublicClueDetail", callback, "clueId", clueId);
    }

    /**
     * GET with companyName as the only query value.
     */
    public static <T> void getQiChaChaCheck(Object tag, String companyName, AbsCallback<T> callback) {
        get(tag, "getQiChaChaCheck", callback, "companyName", companyName);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getQualityEndAttachList(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getQualityEndAttachList", json, callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getQualityEndList(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getQualityEndList", json, callback);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getQualityEndView(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getQualityEndView", json, callback);
    }

    /**
     * mode is an int and always sent; problemParentId drops out when null.
     */
    public static <T> void getQualityProblemList(Object tag, String problemParentId, int mode, AbsCallback<T> callback) {
        get(tag, "getQualityProblemList", callback, "problemParentId", problemParentId, "mode", mode);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getQualityTab(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getQualityTab", callback, "projectId", projectId);
    }

    /**
     * GET keyed by taskScoreId.
     */
    public static <T> void getReplyData(Object tag, String taskScoreId, AbsCallback<T> callback) {
        get(tag, "getReplyData", callback, "taskScoreId", taskScoreId);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getRiskData(Object tag, String disclosureId, String projectId, AbsCallback<T> callback) {
        get(tag, "getRiskData", callback, "disclosureId", disclosureId, "projectId", projectId);
    }

    /**
     * Unlike the other reads, the address is the caller's url used as is, not one built by
     * ErpInterceptor.api. projectId and listType go into the query, and listType is always
     * present.
     */
    public static <T> void getSafeCheckList(Object tag, String projectId, String url, int listType, AbsCallback<T> callback) {
        ApiClient.getWithToken(tag, url, params("projectId", projectId, "listType", listType), callback);
    }

    /**
     * Same year/month String pair as getEmployeeSalary, aimed at another endpoint.
     */
    public static <T> void getSalaryArchives(Object tag, String year, String month, AbsCallback<T> callback) {
        get(tag, "getSalaryArchives", callback, "year", year, "month", month);
    }

    /**
     * GET with urlSign as a query value.
     */
    public static <T> void getScanSignKey(Object tag, String urlSign, AbsCallback<T> callback) {
        get(tag, "getScanSignKey", callback, "urlSign", urlSign);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getSecondCategoryList(Object tag, AbsCallback<T> callback) {
        get(tag, "getSecondCategoryList", callback);
    }

    /**
     * GET keyed by disclosureId.
     */
    public static <T> void getShareInfo(Object tag, String disclosureId, AbsCallback<T> callback) {
        get(tag, "getShareInfo", callback, "disclosureId", disclosureId);
    }

    /**
     * GET keyed by categoryId.
     */
    public static <T> void getShiftLeaderList(Object tag, String categoryId, AbsCallback<T> callback) {
        get(tag, "getShiftLeaderList", callback, "categoryId", categoryId);
    }

    /**
     * GET whose url argument is a query value, not the request address.
     */
    public static <T> void getSignKey(Object tag, String url, AbsCallback<T> callback) {
        get(tag, "getSignKey", callback, "url", url);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getSimpleBuildProcess(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getSimpleBuildProcess", callback, "projectId", projectId);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getSingleFileTemplate(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getSingleFileTemplate", json, callback);
    }

    /**
     * Token-free GET with no parameters.
     */
    public static <T> void getSplashBackground(Object tag, AbsCallback<T> callback) {
        getNoAuth(tag, "getSplashBackground", callback);
    }

    /**
     * GET keyed by area.
     */
    public static <T> void getStoriedByArea(Object tag, String area, AbsCallback<T> callback) {
        get(tag, "getStoriedByArea", callback, "area", area);
    }

    /**
     * GET with parentId and keyword, either omitted when null.
     */
    public static <T> void getSubWorkTypeList(Object tag, String parentId, String keyword, AbsCallback<T> callback) {
        get(tag, "getSubWorkTypeList", callback, "parentId", parentId, "keyword", keyword);
    }

    /**
     * GET with two optional values.
     */
    public static <T> void getSuggestBuildFiliale(Object tag, String area, String org, AbsCallback<T> callback) {
        get(tag, "getSuggestBuildFiliale", callback, "area", area, "org", org);
    }

    /**
     * Blocking parameterless GET typed as a list of OfflineProject.
     */
    public static ListDataBase<OfflineProject> getSyncOfflineProject(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getSyncOfflineProject"), params(), new TypeToken<ListDataBase<OfflineProject>>() {
        }.getType());
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getSysAreaTree(Object tag, AbsCallback<T> callback) {
        get(tag, "getSysAreaTree", callback);
    }

    /**
     * checkType is an int and always sent.
     */
    public static <T> void getTaskInfo(Object tag, String qualityDisclosureId, int checkType, AbsCallback<T> callback) {
        get(tag, "getTaskInfo", callback, "qualityDisclosureId", qualityDisclosureId, "checkType", checkType);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getTeamManageAuth(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getTeamManageAuth", callback, "projectId", projectId);
    }

    /**
     * GET keyed by clueId.
     */
    public static <T> void getTeamMemberLogs(Object tag, String clueId, AbsCallback<T> callback) {
        get(tag, "getTeamMemberLogs", callback, "clueId", clueId);
    }

    /**
     * dateType is always sent; projectId and workerType are optional.
     */
    public static <T> void getTeamSwitchList(Object tag, String projectId, String workerType, int dateType, AbsCallback<T> callback) {
        get(tag, "getTeamSwitchList", callback, "projectId", projectId, "workerType", workerType, "dateType", dateType);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getThirdCategoryList(Object tag, AbsCallback<T> callback) {
        get(tag, "getThirdCategoryList", callback);
    }

    /**
     * type is an int, so the query always carries it.
     */
    public static <T> void getThirdPartyTrader(Object tag, int type, AbsCallback<T> callback) {
        get(tag, "getThirdPartyTrader", callback, "type", type);
    }

    /**
     * GET keyed by applyId.
     */
    public static <T> void getTravelApply(Object tag, String applyId, AbsCallback<T> callback) {
        get(tag, "getTravelApply", callback, "applyId", applyId);
    }

    /**
     * GET keyed by travelApplyId.
     */
    public static <T> void getTravelDetail(Object tag, String travelApplyId, AbsCallback<T> callback) {
        get(tag, "getTravelDetail", callback, "travelApplyId", travelApplyId);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getTravelLinkUrl(Object tag, AbsCallback<T> callback) {
        get(tag, "getTravelLinkUrl", callback);
    }

    /**
     * GET keyed by journeyType.
     */
    public static <T> void getTravelPlanTypes(Object tag, String journeyType, AbsCallback<T> callback) {
        get(tag, "getTravelPlanTypes", callback, "journeyType", journeyType);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getTypeOptionList(Object tag, AbsCallback<T> callback) {
        get(tag, "getTypeOptionList", callback);
    }

    /**
     * Parameterless GET; see getUserInfoSync for the blocking form, which targets a different
     * endpoint.
     */
    public static <T> void getUserInfo(Object tag, AbsCallback<T> callback) {
        get(tag, "getUserInfo", callback);
    }

    /**
     * GET keyed by jobCode.
     */
    public static <T> void getUserExtraInfo(Object tag, String jobCode, AbsCallback<T> callback) {
        get(tag, "getUserExtraInfo", callback, "jobCode", jobCode);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getUserInfoList(Object tag, AbsCallback<T> callback) {
        get(tag, "getUserInfoList", callback);
    }

    /**
     * The reply type is a bare List<UserInfoBean>, not the ListDataBase wrapper the other blocking
     * list calls use.
     */
    public static List<UserInfoBean> getUserInfoSync(Object tag) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getUserInfoSync"), params(), new TypeToken<List<UserInfoBean>>() {
        }.getType());
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getUserMenuAuth(Object tag, AbsCallback<T> callback) {
        get(tag, "getUserMenuAuth", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getUserPowerList(Object tag, AbsCallback<T> callback) {
        get(tag, "getUserPowerList", callback);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getUserTerritoryList(Object tag, AbsCallback<T> callback) {
        get(tag, "getUserTerritoryList", callback);
    }

    /**
     * Blocking GET whose reply is typed as a single VirtualLogin inside ObjectDataBase; a null
     * username sends no query.
     */
    public static ObjectDataBase<VirtualLogin> getVirtualLogin(Object tag, String username) {
        return ApiClient.getSync(tag, ErpInterceptor.api("getVirtualLogin"), params("username", username), new TypeToken<ObjectDataBase<VirtualLogin>>() {
        }.getType());
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getWaitCount(Object tag, AbsCallback<T> callback) {
        get(tag, "getWaitCount", callback);
    }

    /**
     * GET keyed by clueOpportunityId.
     */
    public static <T> void getWinPathTemplates(Object tag, String clueOpportunityId, AbsCallback<T> callback) {
        get(tag, "getWinPathTemplates", callback, "clueOpportunityId", clueOpportunityId);
    }

    /**
     * GET keyed by disclosureId.
     */
    public static <T> void getWorkBasicCheck(Object tag, String disclosureId, AbsCallback<T> callback) {
        get(tag, "getWorkBasicCheck", callback, "disclosureId", disclosureId);
    }

    /**
     * JSON-body read.
     */
    public static <T> void getWorkByOutAreaCode(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "getWorkByOutAreaCode", json, callback);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getWorkerAdmission(Object tag, String projectId, String workerId, AbsCallback<T> callback) {
        get(tag, "getWorkerAdmission", callback, "projectId", projectId, "workerId", workerId);
    }

    /**
     * GET with two optional ids.
     */
    public static <T> void getWorkerDetailByCard(Object tag, String workerId, String projectId, AbsCallback<T> callback) {
        get(tag, "getWorkerDetailByCard", callback, "workerId", workerId, "projectId", projectId);
    }

    /**
     * GET keyed by cardNumber.
     */
    public static <T> void getWorkerDetailByCardId(Object tag, String cardNumber, AbsCallback<T> callback) {
        get(tag, "getWorkerDetailByCardId", callback, "cardNumber", cardNumber);
    }

    /**
     * GET with projectId and selectedDate, each omitted when null.
     */
    public static <T> void getWorkerKqSummary(Object tag, String projectId, String selectedDate, AbsCallback<T> callback) {
        get(tag, "getWorkerKqSummary", callback, "projectId", projectId, "selectedDate", selectedDate);
    }

    /**
     * GET keyed by workerPerformanceId.
     */
    public static <T> void getWorkerSingleProject(Object tag, String workerPerformanceId, AbsCallback<T> callback) {
        get(tag, "getWorkerSingleProject", callback, "workerPerformanceId", workerPerformanceId);
    }

    /**
     * GET keyed by cardNumber.
     */
    public static <T> void getWorkerStatusByCard(Object tag, String cardNumber, AbsCallback<T> callback) {
        get(tag, "getWorkerStatusByCard", callback, "cardNumber", cardNumber);
    }

    /**
     * GET keyed by projectId.
     */
    public static <T> void getWorkerSummary(Object tag, String projectId, AbsCallback<T> callback) {
        get(tag, "getWorkerSummary", callback, "projectId", projectId);
    }

    /**
     * GET keyed by workerTypeCode.
     */
    public static <T> void getWorkerTags(Object tag, String workerTypeCode, AbsCallback<T> callback) {
        get(tag, "getWorkerTags", callback, "workerTypeCode", workerTypeCode);
    }

    /**
     * Parameterless GET.
     */
    public static <T> void getWorkTypeList(Object tag, AbsCallback<T> callback) {
        get(tag, "getWorkTypeList", callback);
    }

    /**
     * Form POST of three fields, each left out when null.
     */
    public static <T> void initWfBase(Object tag, String keyId, String deptId, String menuUrl, AbsCallback<T> callback) {
        post(tag, "initWfBase", callback, "keyId", keyId, "deptId", deptId, "menuUrl", menuUrl);
    }

    /**
     * Same three form fields as initWfBase, aimed at the initWorkflow endpoint.
     */
    public static <T> void initWorkflow(Object tag, String keyId, String deptId, String menuUrl, AbsCallback<T> callback) {
        post(tag, "initWorkflow", callback, "keyId", keyId, "deptId", deptId, "menuUrl", menuUrl);
    }

    /**
     * GET keyed by areaId.
     */
    public static <T> void isCrossArea(Object tag, String areaId, AbsCallback<T> callback) {
        get(tag, "isCrossArea", callback, "areaId", areaId);
    }

    /**
     * type is always sent; the dates are Strings and drop out when null.
     */
    public static <T> void judgeAdditionalDate(Object tag, String projectId, String signDate, String signEndDate, int type, AbsCallback<T> callback) {
        get(tag, "judgeAdditionalDate", callback, "projectId", projectId, "signDate", signDate, "signEndDate", signEndDate, "type", type);
    }

    /**
     * JSON-body post.
     */
    public static <T> void likeInfoMessage(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "likeInfoMessage", json, callback);
    }

    /**
     * Fire-and-forget through Ignored, like addLog.
     */
    public static void logEvent(Object tag, String json) {
        json(tag, "logEvent", json, new Ignored());
    }

    /**
     * JSON POST through jsonNoAuth, like authLogin.
     */
    public static <T> void loginV2(Object tag, String json, AbsCallback<T> callback) {
        jsonNoAuth(tag, "loginV2", json, callback);
    }

    /**
     * The callback is fixed to AbsCallback<Object> rather than being generic.
     */
    public static void logLogin(Object tag, String json, AbsCallback<Object> callback) {
        json(tag, "logLogin", json, callback);
    }

    /**
     * Form POST with no fields, on the token-carrying path.
     */
    public static <T> void logOut(Object tag, AbsCallback<T> callback) {
        post(tag, "logOut", callback);
    }

    /**
     * JSON-body post with an AbsCallback<Object>.
     */
    public static void markInfoIndifferent(Object tag, String json, AbsCallback<Object> callback) {
        json(tag, "markInfoIndifferent", json, callback);
    }

    /**
     * msgType is always sent; type is a String and drops out when null.
     */
    public static <T> void markMessageRead(Object tag, String type, int msgType, AbsCallback<T> callback) {
        post(tag, "markMessageRead", callback, "type", type, "msgType", msgType);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postAdditionalLeave(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postAdditionalLeave", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postBasicCheck(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postBasicCheck", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postCaterApply(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postCaterApply", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postCheckPass(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postCheckPass", json, callback);
    }

    /**
     * JSON-body post; getCsExtend reads the same data with a GET.
     */
    public static <T> void postCsExtend(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postCsExtend", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postCsRisk(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postCsRisk", json, callback);
    }

    /**
     * Object body through toJson, like createGroundContact.
     */
    public static <T> void postGroundContactBase(Object tag, Object json, AbsCallback<T> callback) {
        json(tag, "postGroundContactBase", json, callback);
    }

    /**
     * star is an int and always in the form; clueId drops out when null.
     */
    public static <T> void postStarConcern(Object tag, String clueId, int star, AbsCallback<T> callback) {
        post(tag, "postStarConcern", callback, "clueId", clueId, "star", star);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postTravelApply(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postTravelApply", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void postWorker(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "postWorker", json, callback);
    }

    /**
     * rangeStart and rangeEnd are ints and always sent; the device, channel and time values are
     * optional Strings.
     */
    public static <T> void queryCloudRecords(Object tag, String deviceCode, String channelId, String startTime, String endTime, int rangeStart, int rangeEnd, AbsCallback<T> callback) {
        get(tag, "queryCloudRecords", callback, "deviceCode", deviceCode, "channelId", channelId, "startTime", startTime, "endTime", endTime, "rangeStart", rangeStart, "rangeEnd", rangeEnd);
    }

    /**
     * Same parameters as queryCloudRecords, aimed at the local-records endpoint.
     */
    public static <T> void queryLocalRecords(Object tag, String deviceCode, String channelId, String startTime, String endTime, int rangeStart, int rangeEnd, AbsCallback<T> callback) {
        get(tag, "queryLocalRecords", callback, "deviceCode", deviceCode, "channelId", channelId, "startTime", startTime, "endTime", endTime, "rangeStart", rangeStart, "rangeEnd", rangeEnd);
    }

    /**
     * Hands the File to ApiClient.uploadVoiceFile instead of building params here.
     */
    public static <T> void recognizeSpeech(Object tag, File voiceFile, AbsCallback<T> callback) {
        ApiClient.uploadVoiceFile(tag, ErpInterceptor.api("recognizeSpeech"), voiceFile, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void registerFddContractBatch(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "registerFddContractBatch", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void releaseEvaluation(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "releaseEvaluation", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void removeDeviceAuth(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "removeDeviceAuth", json, callback);
    }

    /**
     * Token-free GET with username in the query.
     */
    public static <T> void requestLoginVerifyCode(Object tag, String username, AbsCallback<T> callback) {
        getNoAuth(tag, "requestLoginVerifyCode", callback, "username", username);
    }

    /**
     * Form POST with one field.
     */
    public static <T> void resendMessage(Object tag, String disclosureId, AbsCallback<T> callback) {
        post(tag, "resendMessage", callback, "disclosureId", disclosureId);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveAdditionalLeave(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveAdditionalLeave", json, callback);
    }

    /**
     * Form POST with spKey as the only field.
     */
    public static <T> void saveAppShowRecord(Object tag, String spKey, AbsCallback<T> callback) {
        post(tag, "saveAppShowRecord", callback, "spKey", spKey);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveClueClaim(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveClueClaim", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveCrmCustomer(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveCrmCustomer", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveEditBank(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveEditBank", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveEditLeader(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveEditLeader", json, callback);
    }

    /**
     * JSON-body post; saveExitBatch is the batch form.
     */
    public static <T> void saveExit(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveExit", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveExitBatch(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveExitBatch", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveExternalUser(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveExternalUser", json, callback);
    }

    /**
     * Fire-and-forget through Ignored, like addLog.
     */
    public static void saveLog(Object tag, String json) {
        json(tag, "saveLog", json, new Ignored());
    }

    /**
     * JSON-body post.
     */
    public static <T> void savePath(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "savePath", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveProjectAddress(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveProjectAddress", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveProjectFileImage(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveProjectFileImage", json, callback);
    }

    /**
     * Blocking JSON POST. The bean goes through toJson, and so through Gson, to ApiClient.postSync
     * with no query and no callback.
     */
    public static ObjectDataBase<Object> saveReview(Object tag, SaveReviewParams params) {
        return ApiClient.postSync(tag, ErpInterceptor.api("saveReview"), toJson(params), new TypeToken<ObjectDataBase<Object>>() {
        }.getType());
    }

    /**
     * JSON-body post.
     */
    public static <T> void saveWorkerAdmission(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "saveWorkerAdmission", json, callback);
    }

    /**
     * GET with the scanned code as its only value.
     */
    public static <T> void scanMaterialQrCode(Object tag, String qrCode, AbsCallback<T> callback) {
        get(tag, "scanMaterialQrCode", callback, "qrCode", qrCode);
    }

    /**
     * pageSize and pageIndex are ints and always sent; keyword is optional.
     */
    public static <T> void searchAppUsers(Object tag, String keyword, int pageSize, int pageIndex, AbsCallback<T> callback) {
        get(tag, "searchAppUsers", callback, "keyword", keyword, "pageSize", pageSize, "pageIndex", pageIndex);
    }

    /**
     * GET with address and cityName, each omitted when null.
     */
    public static <T> void searchPoi(Object tag, String address, String cityName, AbsCallback<T> callback) {
        get(tag, "searchPoi", callback, "address", address, "cityName", cityName);
    }

    /**
     * Form POST through postNoAuth, the only caller of that helper.
     */
    public static <T> void sendDeviceAuthSmsCode(Object tag, String userName, String deviceType, AbsCallback<T> callback) {
        postNoAuth(tag, "sendDeviceAuthSmsCode", callback, "userName", userName, "deviceType", deviceType);
    }

    /**
     * JSON-body post.
     */
    public static <T> void setChannel(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "setChannel", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void startBillFlow(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "startBillFlow", json, callback);
    }

    /**
     * Blocking and untagged, since it passes null where the others pass a tag.
     */
    public static String startClueWorkFlow(ClueSaveResult clueSaveResult) {
        ObjectDataBase<Object> reply = ApiClient.postSync(null, ErpInterceptor.api("startClueWorkFlow"), toJson(clueSaveResult), new TypeToken<ObjectDataBase<Object>>() {
        }.getType());
        // Returns only the reply's message, or null when postSync yields no reply. So a null
        // result looks the same as a reply whose message is null.
        return reply == null ? null : reply.message;
    }

    /**
     * JSON-body post.
     */
    public static <T> void submitDeviceApply(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitDeviceApply", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void submitDistributeClue(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitDistributeClue", json, callback);
    }

    /**
     * JSON-body post; getFactorChange reads with a GET.
     */
    public static <T> void submitFactorChange(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitFactorChange", json, callback);
    }

    /**
     * JSON-body post; getHideDanger reads with a GET.
     */
    public static <T> void submitHideDanger(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitHideDanger", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void submitInfoFeedback(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitInfoFeedback", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void submitQualityCheck(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitQualityCheck", json, callback);
    }

    /**
     * JSON-body post; saveQualityEndView below is the instance form to another endpoint.
     */
    public static <T> void submitQualityEndView(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitQualityEndView", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void submitWaitHandle(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "submitWaitHandle", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void updateOpportunityBaseInfo(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "updateOpportunityBaseInfo", json, callback);
    }

    /**
     * JSON-body post.
     */
    public static <T> void updateOpportunityRequest(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "updateOpportunityRequest", json, callback);
    }

    /**
     * Form POST of six fields: personId is an int and always present, while each String drops out
     * when null.
     */
    public static <T> void updateWorkerInfo(Object tag, String workerId, int personId, String workTypeCode, String workTypeName, String subWorkTypeCode, String subWorkTypeName, AbsCallback<T> callback) {
        post(tag, "updateWorkerInfo", callback, "workerId", workerId, "personId", personId, "workTypeCode", workTypeCode, "workTypeName", workTypeName, "subWorkTypeCode", subWorkTypeCode, "subWorkTypeName", subWorkTypeName);
    }

    /**
     * Returns the raw okhttp Response and lets IOException from ApiClient.uploadFilesSync reach
     * the caller, who is then left to read and close the body.
     */
    public static Response uploadFileSync(Object tag, List<File> files) throws IOException {
        return ApiClient.uploadFilesSync(tag, ErpInterceptor.api("uploadFileSync"), files);
    }

    /**
     * Multipart upload with the caller's callback; the files list goes to ApiClient unchanged.
     */
    public static <T> void uploadJavaPictures(Object tag, List<File> files, AbsCallback<T> callback) {
        ApiClient.uploadFilesWithParams(tag, ErpInterceptor.api("uploadJavaPictures"), files, callback);
    }

    /**
     * Blocking JSON POST of the rectify bean through Gson, typed like saveReview's reply.
     */
    public static ObjectDataBase<Object> uploadOfflineRectify(Object tag, OfflineRectify rectify) {
        return ApiClient.postSync(tag, ErpInterceptor.api("uploadOfflineRectify"), toJson(rectify), new TypeToken<ObjectDataBase<Object>>() {
        }.getType());
    }

    /**
     * JSON-body post.
     */
    public static <T> void verifyPassword(Object tag, String json, AbsCallback<T> callback) {
        json(tag, "verifyPassword", json, callback);
    }

    // The instance forms: the raw response goes to the RequestCallback given to the constructor.

    public void addCustomerVisit(String json) {
        // JSON-body post whose raw response, body already buffered, goes to the instance's
        // RequestCallback.
        json(tag, "addCustomerVisit", json, forward());
    }

    public void addMonitoringProject(String json) {
        // JSON-body post; the reply reaches the instance callback through a fresh RawResponse.
        json(tag, "addMonitoringProject", json, forward());
    }

    public void bindLechangeDevice(String cameraCode) {
        // Form POST; a null cameraCode sends an empty form.
        post(tag, "bindLechangeDevice", forward(), "cameraCode", cameraCode);
    }

    /**
     * Both paging ints are always in the query, so the server always gets explicit paging.
     */
    public void callList(int pageSize, int pageIndex) {
        get(tag, "callList", forward(), "pageSize", pageSize, "pageIndex", pageIndex);
    }

    /**
     * GET with one optional keyword; the raw response goes to the instance callback.
     */
    public void checkUserSelect(String keyword) {
        get(tag, "checkUserSelect", forward(), "keyword", keyword);
    }

    public void deleteCamera(String deviceId, String cameraCode) {
        // Form POST with two fields, each omitted when null.
        post(tag, "deleteCamera", forward(), "deviceId", deviceId, "cameraCode", cameraCode);
    }

    /**
     * Paging ints are always sent; projectId and keyword are optional.
     */
    public void getAdditionalClasses(int pageIndex, int pageSize, String projectId, String keyword) {
        get(tag, "getAdditionalClasses", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "keyword", keyword);
    }

    /**
     * Only the paging values go into the query.
     */
    public void getAliTripList(Context context, int pageSize, int pageIndex) {
        get(tag, "getAliTripList", forward(), "pageSize", pageSize, "pageIndex", pageIndex);
    }

    /**
     * GET keyed by projectId, reported raw.
     */
    public void getApplyPreExitWorkers(String projectId) {
        get(tag, "getApplyPreExitWorkers", forward(), "projectId", projectId);
    }

    /**
     * Both paging values are always sent; there are no filters.
     */
    public void getAssetList(int pageIndex, int pageSize) {
        get(tag, "getAssetList", forward(), "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /**
     * Paging ints are always present; a null keyword means no keyword parameter, while an empty
     * keyword is sent as keyword=.
     */
    public void getBanks(int pageSize, int pageIndex, String keyword) {
        get(tag, "getBanks", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * Same parameters as getBanks, aimed at another endpoint.
     */
    public void getBanksWorker(int pageSize, int pageIndex, String keyword) {
        get(tag, "getBanksWorker", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * filterStatus is an int, so it is always sent along with the paging values.
     */
    public void getBpmAuditRecords(int pageSize, int pageIndex, int filterStatus) {
        get(tag, "getBpmAuditRecords", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "filterStatus", filterStatus);
    }

    /**
     * Paging plus two optional Strings.
     */
    public void getBuilderByIdCard(int pageSize, int pageIndex, String projectId, String keyword) {
        get(tag, "getBuilderByIdCard", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "projectId", projectId, "keyword", keyword);
    }

    public void getCareerHistory(String param2, String param1) {
        get(tag, "getCareerHistory", forward(), "param2", param2, "param1", param1);
    }

    /**
     * taskType is always sent alongside paging; projectId is optional.
     */
    public void getCheckCycles(int pageIndex, int pageSize, String projectId, int taskType) {
        get(tag, "getCheckCycles", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "taskType", taskType);
    }

    /**
     * GET with one optional String value.
     */
    public void getCheckIdInfo(String yearMonth) {
        get(tag, "getCheckIdInfo", forward(), "yearMonth", yearMonth);
    }

    /**
     * Paging plus three optional String filters.
     */
    public void getClaimHistory(int pageSize, int pageIndex, String keyword, String statusFilter, String dateFilter) {
        get(tag, "getClaimHistory", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "statusFilter", statusFilter, "dateFilter", dateFilter);
    }

    /**
     * Paging plus three optional String filters, each omitted when null.
     */
    public void getContactAuths(int pageIndex, int pageSize, String searchKey, String contactType, String contactAddress) {
        get(tag, "getContactAuths", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "searchKey", searchKey, "contactType", contactType, "contactAddress", contactAddress);
    }

    /**
     * Same request as the static getContactByUserName, but reported raw to the instance callback.
     */
    public void getContactByUserName(String keyword) {
        get(tag, "getContactByUserName", forward(), "keyword", keyword);
    }

    /**
     * Same parameters as getContactAuths, aimed at the getContactList endpoint.
     */
    public void getContactList(int pageIndex, int pageSize, String searchKey, String contactType, String contactAddress) {
        get(tag, "getContactList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "searchKey", searchKey, "contactType", contactType, "contactAddress", contactAddress);
    }

    /**
     * Paging plus five optional String filters; only the non-null ones reach the query.
     */
    public void getCrmApprovalUnits(int pageSize, int pageIndex, String keyword, String bidFilter, String nameFilter, String contactFilter, String trackFilter) {
        get(tag, "getCrmApprovalUnits", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "bidFilter", bidFilter, "nameFilter", nameFilter, "contactFilter", contactFilter, "trackFilter", trackFilter);
    }

    /**
     * Paging plus two optional Strings.
     */
    public void getCrmUnitList(int pageIndex, int pageSize, String projectId, String keyword) {
        get(tag, "getCrmUnitList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "keyword", keyword);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getCrmUnits(int pageIndex, int pageSize, String keyword) {
        get(tag, "getCrmUnits", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword);
    }

    /**
     * Same parameters as getCrmUnits, aimed at a separate endpoint.
     */
    public void getCrmUnitsAndroid(int pageIndex, int pageSize, String keyword) {
        get(tag, "getCrmUnitsAndroid", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getCustomerApprovalList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getCustomerApprovalList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * volumeType is always sent along with paging; customerId is optional.
     */
    public void getCustomerVolume(int pageSize, int pageIndex, int volumeType, String customerId) {
        get(tag, "getCustomerVolume", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "volumeType", volumeType, "customerId", customerId);
    }

    /**
     * Paging plus keyword and clueId, each omitted when null.
     */
    public void getDistributeUsers(int pageSize, int pageIndex, String keyword, String clueId) {
        get(tag, "getDistributeUsers", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "clueId", clueId);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getDpProjectList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getDpProjectList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * opportunityId is optional; both paging ints are always sent.
     */
    public void getFollowRecords(String opportunityId, int pageSize, int pageIndex) {
        get(tag, "getFollowRecords", forward(), "opportunityId", opportunityId, "pageSize", pageSize, "pageIndex", pageIndex);
    }

    /**
     * Paging plus keyword and orgPath.
     */
    public void getGlobalUsers(int pageSize, int pageIndex, String keyword, String orgPath) {
        get(tag, "getGlobalUsers", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "orgPath", orgPath);
    }

    /**
     * Paging plus an optional contactId.
     */
    public void getGroundContactComm(int pageIndex, int pageSize, String contactId) {
        get(tag, "getGroundContactComm", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "contactId", contactId);
    }

    /**
     * Paging plus keyword and categoryId.
     */
    public void getInfoMessages(int pageSize, int pageIndex, String keyword, String categoryId) {
        get(tag, "getInfoMessages", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "categoryId", categoryId);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getInvoiceList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getInvoiceList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * Seven optional String filters follow the paging ints; each null one is left out of the
     * query.
     */
    public void getKqRateDetail(int pageIndex, int pageSize, String projectId, String leaderId, String workerType, String searchKey, String dateType, String workerTypeFilter, String subWorkerType) {
        get(tag, "getKqRateDetail", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "leaderId", leaderId, "workerType", workerType, "searchKey", searchKey, "dateType", dateType, "workerTypeFilter", workerTypeFilter, "subWorkerType", subWorkerType);
    }

    /**
     * Paging plus four optional Strings.
     */
    public void getKqTeamDetail(int pageIndex, int pageSize, String projectId, String teamId, String workerType, String searchKey) {
        get(tag, "getKqTeamDetail", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "teamId", teamId, "workerType", workerType, "searchKey", searchKey);
    }

    /**
     * type is an int and always sent with the paging values.
     */
    public void getKqTeamSummary(int pageIndex, int pageSize, String projectId, int type) {
        get(tag, "getKqTeamSummary", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "type", type);
    }

    /**
     * Paging plus four optional Strings.
     */
    public void getLeaderList(int pageIndex, int pageSize, String projectId, String workerId, String teamId, String keyword) {
        get(tag, "getLeaderList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "workerId", workerId, "teamId", teamId, "keyword", keyword);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getLevel1Orgs(int pageSize, int pageIndex, String keyword) {
        get(tag, "getLevel1Orgs", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * msgType is always sent; identification is optional.
     */
    public void getMessageGroupList(int pageSize, int pageIndex, String identification, int msgType) {
        get(tag, "getMessageGroupList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "identification", identification, "msgType", msgType);
    }

    /**
     * Three int values are always sent; keyword is optional.
     */
    public void getMonitoringProjectList(int pageIndex, int pageSize, int pageIndex2, String keyword) {
        get(tag, "getMonitoringProjectList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "pageIndex2", pageIndex2, "keyword", keyword);
    }

    /**
     * Paging plus five optional Strings. The amounts are Strings, so a null bound is simply left
     * out rather than sent as a number.
     */
    public void getNotDistributedClues(int pageSize, int pageIndex, String keyword, String contactKeyword, String minAmount, String maxAmount, String extraFilter) {
        get(tag, "getNotDistributedClues", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "contactKeyword", contactKeyword, "minAmount", minAmount, "maxAmount", maxAmount, "extraFilter", extraFilter);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getOpportunityList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getOpportunityList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getOrgList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getOrgList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * Paging plus keyword and orgId.
     */
    public void getOrgSelectList(int pageSize, int pageIndex, String keyword, String orgId) {
        get(tag, "getOrgSelectList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "orgId", orgId);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getOrgHrList(int pageIndex, int pageSize, String keyword) {
        get(tag, "getOrgHrList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getPmList(int pageSize, int pageIndex, String keyword) {
        get(tag, "getPmList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * Paging plus keyword and orgId.
     */
    public void getPmProjectSelectList(int pageSize, int pageIndex, String keyword, String orgId) {
        get(tag, "getPmProjectSelectList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "orgId", orgId);
    }

    /**
     * JSON-body read reported raw to the instance callback.
     */
    public void getPmProjectWork(String json) {
        json(tag, "getPmProjectWork", json, forward());
    }

    /**
     * type, pageSize and pageIndex are ints and always sent. Each of the ten String filters is
     * dropped when null, so a caller clears a filter with null; an empty string is sent as an
     * empty value instead.
     */
    public void getPrivateClueList(int type, int pageSize, int pageIndex, String keyword, String searchName, String minAmount, String maxAmount, String ownerId, String areaCode, String stage, String industry, String submitTime, String sortOrder) {
        get(tag, "getPrivateClueList", forward(), "type", type, "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "searchName", searchName, "minAmount", minAmount, "maxAmount", maxAmount, "ownerId", ownerId, "areaCode", areaCode, "stage", stage, "industry", industry, "submitTime", submitTime, "sortOrder", sortOrder);
    }

    /**
     * Paging plus keyword and projectId.
     */
    public void getProjectBuilderList(int pageSize, int pageIndex, String keyword, String projectId) {
        get(tag, "getProjectBuilderList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "projectId", projectId);
    }

    /**
     * rectifyTargetPerson and the paging ints are always sent; projectId and keyword are optional.
     */
    public void getProjectSupportUsersNew(String projectId, int rectifyTargetPerson, int pageSize, int pageIndex, String keyword) {
        get(tag, "getProjectSupportUsersNew", forward(), "projectId", projectId, "rectifyTargetPerson", rectifyTargetPerson, "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * stateFilter and sortType are ints and always present, unlike the String filters, which each
     * drop out when null.
     */
    public void getPublicClueList(int pageSize, int pageIndex, String nameFilter, String codeFilter, String minAmount, String maxAmount, int stateFilter, String areaCode, String stage, int sortType, String industry, String ownerId, String sortOrder, String source) {
        get(tag, "getPublicClueList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "nameFilter", nameFilter, "codeFilter", codeFilter, "minAmount", minAmount, "maxAmount", maxAmount, "stateFilter", stateFilter, "areaCode", areaCode, "stage", stage, "sortType", sortType, "industry", industry, "ownerId", ownerId, "sortOrder", sortOrder, "source", source);
    }

    /**
     * type is always sent with paging; projectId and disclosureId are optional.
     */
    public void getRectifications(int pageIndex, int pageSize, String projectId, int type, String disclosureId) {
        get(tag, "getRectifications", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "type", type, "disclosureId", disclosureId);
    }

    /**
     * Paging plus an optional articleType.
     */
    public void getStudyArticles(int pageSize, int pageIndex, String articleType) {
        get(tag, "getStudyArticles", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "articleType", articleType);
    }

    /**
     * Paging plus three optional Strings.
     */
    public void getTeamClassList(int pageIndex, int pageSize, String projectId, String teamId, String keyword) {
        get(tag, "getTeamClassList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "teamId", teamId, "keyword", keyword);
    }

    /**
     * Paging plus an optional projectId.
     */
    public void getTeamInfoList(int pageIndex, int pageSize, String projectId) {
        get(tag, "getTeamInfoList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getTeamPage(int pageIndex, int pageSize, String keyword) {
        get(tag, "getTeamPage", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword);
    }

    /**
     * status is an int and always sent with paging.
     */
    public void getTravelList(int pageSize, int pageIndex, String keyword, int status) {
        get(tag, "getTravelList", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "status", status);
    }

    /**
     * Paging plus an optional contactId.
     */
    public void getUserGroundContacts(int pageIndex, int pageSize, String contactId) {
        get(tag, "getUserGroundContacts", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "contactId", contactId);
    }

    /**
     * JSON-body read reported raw.
     */
    public void getUserProjectList(String json) {
        json(tag, "getUserProjectList", json, forward());
    }

    /**
     * Paging plus three optional String filters.
     */
    public void getUserRoles(int pageSize, int pageIndex, String keyword, String scope, String areaId) {
        get(tag, "getUserRoles", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword, "scope", scope, "areaId", areaId);
    }

    /**
     * GET with one optional keyword.
     */
    public void getVisitShowList(String keyword) {
        get(tag, "getVisitShowList", forward(), "keyword", keyword);
    }

    /**
     * Paging plus projectId and searchKey.
     */
    public void getWaitWorkerList(int pageIndex, int pageSize, String projectId, String searchKey) {
        get(tag, "getWaitWorkerList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "searchKey", searchKey);
    }

    /**
     * year and month as optional Strings.
     */
    public void getWorkAttendance(String year, String month) {
        get(tag, "getWorkAttendance", forward(), "year", year, "month", month);
    }

    /**
     * Three optional Strings; with all three null the GET carries no query.
     */
    public void getWorkerDetailList(String projectId, String teamId, String workerType) {
        get(tag, "getWorkerDetailList", forward(), "projectId", projectId, "teamId", teamId, "workerType", workerType);
    }

    /**
     * Paging plus four optional Strings.
     */
    public void getWorkerInfoList(int pageIndex, int pageSize, String projectId, String unitId, String leaderFilter, String searchKey) {
        get(tag, "getWorkerInfoList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "unitId", unitId, "leaderFilter", leaderFilter, "searchKey", searchKey);
    }

    /**
     * Paging plus six optional String filters.
     */
    public void getWorkerList(int pageIndex, int pageSize, String projectId, String workerType, String searchKey, String workerLeaderId, String workerTypeFilter, String subWorkerType) {
        get(tag, "getWorkerList", forward(), "pageIndex", pageIndex, "pageSize", pageSize, "projectId", projectId, "workerType", workerType, "searchKey", searchKey, "workerLeaderId", workerLeaderId, "workerTypeFilter", workerTypeFilter, "subWorkerType", subWorkerType);
    }

    /**
     * Paging plus an optional keyword.
     */
    public void getWorkerListJson(int pageSize, int pageIndex, String keyword) {
        get(tag, "getWorkerListJson", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * GET with one optional keyword.
     */
    public void getWorkerLog(String keyword) {
        get(tag, "getWorkerLog", forward(), "keyword", keyword);
    }

    /**
     * GET with workerType and idCard, each omitted when null.
     */
    public void getWorkerTagsByCard(String workerType, String idCard) {
        get(tag, "getWorkerTagsByCard", forward(), "workerType", workerType, "idCard", idCard);
    }

    /**
     * GET with two optional Strings.
     */
    public void getWorkerTeamList(String projectId, String workerType) {
        get(tag, "getWorkerTeamList", forward(), "projectId", projectId, "workerType", workerType);
    }

    /**
     * JSON-body post reported raw.
     */
    public void postCheckAndDrill(String json) {
        json(tag, "postCheckAndDrill", json, forward());
    }

    /**
     * JSON-body post reported raw.
     */
    public void postReflect(String json) {
        json(tag, "postReflect", json, forward());
    }

    /**
     * JSON-body post; getPrePlanView reads the same view through the static API.
     */
    public void savePrePlanView(String json) {
        json(tag, "savePrePlanView", json, forward());
    }

    /**
     * JSON-body post reported raw.
     */
    public void savePublicTemplate(String json) {
        json(tag, "savePublicTemplate", json, forward());
    }

    /**
     * JSON-body post reported raw; submitQualityEndView is the static form aimed at another
     * endpoint.
     */
    public void saveQualityEndView(String json) {
        json(tag, "saveQualityEndView", json, forward());
    }

    /**
     * Paging plus an optional keyword.
     */
    public void searchUsers(int pageSize, int pageIndex, String keyword) {
        get(tag, "searchUsers", forward(), "pageSize", pageSize, "pageIndex", pageIndex, "keyword", keyword);
    }

    /**
     * JSON-body post reported raw.
     */
    public void submitDevice(String json) {
        json(tag, "submitDevice", json, forward());
    }

    public void updateCameraSetting(String id, String monitorName, String wifiPassword, String channelId, String cameraCode, String isReverse) {
        // Form POST of six String fields; any null one is left out of the form.
        post(tag, "updateCameraSetting", forward(), "id", id, "monitorName", monitorName, "wifiPassword", wifiPassword, "channelId", channelId, "cameraCode", cameraCode, "isReverse", isReverse);
    }

    /**
     * Uses its tag argument instead of the instance's tag, with ApiClient's multipart upload. The
     * instance callback still gets the reply and, through RawResponse, upload progress.
     */
    public void uploadFiles(Object tag, List<File> files) {
        ApiClient.uploadFiles(tag, ErpInterceptor.api("uploadFiles"), files, forward());
    }

    /**
     * Same as uploadFiles but to the uploadFilesWebApi endpoint, again tagged with the argument.
     */
    public void uploadFilesWebApi(Object tag, List<File> files) {
        ApiClient.uploadFiles(tag, ErpInterceptor.api("uploadFilesWebApi"), files, forward());
    }

    /**
     * Multipart upload tagged with the instance's own tag, unlike the two methods above.
     */
    public void uploadPicFiles(List<File> files) {
        ApiClient.uploadFiles(tag, ErpInterceptor.api("uploadPicFiles"), files, forward());
    }

    /**
     * Hands the raw okhttp response of an instance's request to its {@link RequestCallback}.
     */
    private static class RawResponse extends AbsCallback<Response> {
        /**
         * The instance's callback, which this wrapper only forwards to.
         */
        private final RequestCallback callback;

        RawResponse(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStart(Request<Response, ? extends Request> request) {
            // Called by OkGo before the request is sent, with the OkGo request object.
            callback.onStart(request);
        }

        @Override
        public Response convertResponse(Response response) throws Throwable {
            ResponseBody body = response.body();
            // okhttp's body() is nullable, so a body-less response is passed on as it is.
            if (body == null) {
                return response;
            }
            // Reads the whole body into memory, which also consumes the original stream; a large
            // reply is held entirely in memory.
            byte[] bytes = body.bytes();
            // Rebuilds the response around the buffered bytes with the same content type, so the
            // callback can read the body, even more than once, after OkGo's call has finished.
            return response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<Response> response) {
            // response.body() here is the okhttp Response built in convertResponse, not its
            // payload.
            callback.onSuccess(response.body());
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<Response> response) {
            // OkGo reports failure as a Throwable, while RequestCallback takes an Exception. So an
            // Error is wrapped, and a null throwable becomes an Exception with no cause.
            Throwable e = response.getException();
            callback.onError(response.code(), e instanceof Exception ? (Exception) e : new Exception(e));
        }

        @Override
        public void uploadProgress(Progress progress) {
            // Progress objects are handed on unchanged, so multipart uploads report through the
            // instance callback.
            callback.onUploadProgress(progress);
        }

        @Override
        public void downloadProgress(Progress progress) {
            // Download progress is forwarded the same way.
            callback.onDownloadProgress(progress);
        }
    }

    /**
     * For the logs that nobody waits for: the reply is read and dropped.
     */
    static class Ignored extends AbsCallback<String> {
        @Override
        public String convertResponse(Response response) throws Throwable {
            ResponseBody body = response.body();
            // body.string() reads the rest of the body and closes it; a missing body yields null.
            return body == null ? null : body.string();
        }

        /**
         * Success is dropped; errors go to AbsCallback's own onError, which this class does not
         * override.
         */
        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        }
    }
}
