/*
 * Builds request bodies as JSON strings from call arguments, in two ways: most methods fill an
 * org.json JSONObject key by key and return its text, while the report and inspection methods fill
 * a ReachStandard or QualityInspect object and hand it to GsonUtil. Most methods also add the
 * current user id. It is read from SpUtil under "USER_ID" on every call, so a change there shows
 * in the next body. The only cached state is the screen width, and the methods can be called in
 * any order.
 */
package com.jalrevio.erp.entity

import android.text.TextUtils
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class QualityRequestJson {
    companion object {
        /**
         * Read from the app context once, on first access, and then reused for the life of the
         * process; only requestQualityDetail sends it.
         */
        val screenWidth: Int by lazy {
            ScreenUtils.getDisplayWidth(ErpApp.getInstance().context)
        }

        /**
         * Neither this body nor requestPrePlanningDetial carries a user id, and the keys differ:
         * "te_work_id" here against "work_id" there.
         */
        fun dynamicJson(projectId: String, teWorkId: String): String {
            val jsonObject = JSONObject()
            jsonObject.put("project_id", projectId)
            jsonObject.put("te_work_id", teWorkId)
            return jsonObject.toString()
        }

        fun getDisclosureRecord(sonId: String,workId: String,workType:Int): String {
            val jsonObject = JSONObject()
            // Key spelling is not uniform across methods: this one and several others send
            // "user_id", while postTemplateStatus and qualityReachStandrads send "userId", so each
            // method's keys must be kept as they are.
            val userID = SpUtil.get("USER_ID", "") as String
            jsonObject.put("id", sonId)
            jsonObject.put("user_id", userID)
            jsonObject.put("work_id", workId)
            jsonObject.put("work_type_id", workType)
            return jsonObject.toString()
        }


        fun getProjectOverView(projectId: String): String {
            val jsonObject = JSONObject()
            val userID = SpUtil.get("USER_ID", "") as String
            jsonObject.put("user_id", userID)
            jsonObject.put("project_id", projectId)
            return jsonObject.toString()
        }

        fun postReachStandard(
            projectId: String,
            workId: String,
            locationId: String?,
            remark: String?,
            picList: List<Attachment>,
            type: Int
        ): String {
            val userId = SpUtil.get("USER_ID", "") as String
            // The constructor is positional, so the argument order here must follow the
            // ReachStandard fields; Gson then writes each value under that field's key.
            return GsonUtil.toJson(
                ReachStandard(
                    locationId,
                    picList,
                    projectId,
                    userId,
                    workId,
                    type,
                    remark
                )
            )
        }


        @Throws(JSONException::class)
        fun postTemplatePicJson(
            workId: String,
            dataType: Int,
            saveType: Int,
            imgLists: List<Attachment>
        ): String {
            val jsonObject = JSONObject()
            val userID = SpUtil.get("USER_ID", "") as String
            jsonObject.put("dataType", dataType)
            jsonObject.put("taskId", workId)
            jsonObject.put("user_id", userID)
            jsonObject.put("saveOrSubmit", saveType)
            // The list goes through Gson to text and back into a JSONArray so that it nests as a
            // real array rather than a quoted string; if that text does not parse as an array, the
            // declared JSONException is thrown.
            jsonObject.put("imgLists",JSONArray(GsonUtil.toJson(imgLists)))

            return jsonObject.toString()
        }

        fun postTemplateStatus(
            workId: String,
            saveType: Int,
            isApprove: Int
        ): String {
            val jsonObject = JSONObject()
            val userID = SpUtil.get("USER_ID", "") as String
            jsonObject.put("taskId", workId)
            jsonObject.put("userId", userID)
            jsonObject.put("isApprove", isApprove)
            jsonObject.put("saveOrSubmit", saveType)

            return jsonObject.toString()
        }


        fun qualityInspectReSubmit(
            projectId: String,
            workId: String,
            locationId: String,
            assignerType: Int,
            assignId: String,
            deadLine:String,
            rectifyDesc: String,
            picList: List<Attachment>,
            type: Int,
            seriousLevel: Int
        ): String {
            val userId = SpUtil.get("USER_ID", "") as String
            // Same QualityInspect shape as qualityInspectFirstSubmit, but with the two problem
            // fields passed as null; the other values come from the arguments, the user id and the
            // fixed 1.
            return GsonUtil.toJson(
                QualityInspect(
                    assignId,
                    assignerType,
                    deadLine,
                    locationId,
                    picList,
                    null,
                    null,
                    projectId,
                    rectifyDesc,
                    1,
                    userId,
                    workId,
                    type,
                    seriousLevel
                )
            )
        }

        fun qualityInspectRectify(
            projectId: String,
            workId: String,
            locationId: String?,
            rectifyDesc: String,
            picList: List<Attachment>,
            type: Int,
            seriousLevel: Int
        ): String {
            val userId = SpUtil.get("USER_ID", "") as String
            // Only location, pictures, description, type and level are filled; the assign id,
            // assigner type and deadline are null here along with the problem fields, unlike the
            // two submit methods.
            return GsonUtil.toJson(
                QualityInspect(
                    null,
                    null,
                    null,
                    locationId,
                    picList,
                    null,
                    null,
                    projectId,
                    rectifyDesc,
                    1,
                    userId,
                    workId,
                    type,
                    seriousLevel
                )
            )
        }

        fun qualityInspectFirstSubmit(
            projectId: String,
            workId: String,
            locationId: String,
            problemId: String,
            problemDesc: String,
            assignerType: Int,
            assignId: String,
            deadLine: String,
            rectifyDesc: String,
            picList: List<Attachment>,
            type: Int,
            seriousLevel: Int
        ): String {
            val userId = SpUtil.get("USER_ID", "") as String
            // The one QualityInspect builder that fills every argument slot, including problemDesc
            // and problemId.
            return GsonUtil.toJson(
                QualityInspect(
                    assignId,
                    assignerType,
                    deadLine,
                    locationId,
                    picList,
                    problemDesc,
                    problemId,
                    projectId,
                    rectifyDesc,
                    1,
                    userId,
                    workId,
                    type,
                    seriousLevel
                )
            )
        }


        fun qualityReachStandrads(
            projectId: String,
            workId: String,
            locationId: String?,
            status: Int,
            type: Int,
            problemId: String? = null
        ): String {
            val jsonObject = JSONObject()
            val userId = SpUtil.get("USER_ID", "") as String
            jsonObject.put("projectId", projectId)
            // org.json drops the key when the value passed is null, so a null locationId leaves
            // "locationId" out of the body instead of sending null.
            jsonObject.put("locationId", locationId)
            jsonObject.put("workId", workId)
            jsonObject.put("userId", userId)
            jsonObject.put("status", status)
            jsonObject.put("type", type)
            // TextUtils.isEmpty is true for both null and length zero, so with the default
            // problemId, or an empty one, the body has no "problemId" key at all.
            if (!TextUtils.isEmpty(problemId)) {
                jsonObject.put("problemId", problemId)
            }

            return jsonObject.toString()
        }


        /**
         * Carries no user id; the argument goes out under "taskId", as in the template methods.
         */
        fun qualitySampleData(workId: String): String {
            val jsonObject = JSONObject()
            jsonObject.put("taskId", workId)
            return jsonObject.toString()
        }

        fun requestPrePlanningDetial(projectId: String, workId: String): String {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("project_id", projectId)
            jsonObject.put("work_id", workId)
            return jsonObject.toString()
        }


        fun requestHomeTaskList(locationId: Int): String {
            val jsonObject: JSONObject = JSONObject()
            val userID = SpUtil.get("USER_ID", "") as String
            // locationId is an Int here, so it is written as a JSON number, unlike the String
            // location ids in the other methods.
            jsonObject.put("locationId", locationId)
            jsonObject.put("user_id", userID)
            return jsonObject.toString()
        }

        fun requestQualityDetail(id: String, workType: Int, workId: String): String {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("id", id)
            jsonObject.put("user_id", SpUtil.get("USER_ID", "") as String)
            // text_type is always 0 from this method, and screen_width comes from the lazily
            // cached value, so the first call triggers the display lookup.
            jsonObject.put("text_type", 0)
            jsonObject.put("screen_width", screenWidth)
            jsonObject.put("work_type_id", workType)
            jsonObject.put("work_id", workId)
            return jsonObject.toString()
        }

        fun requestQualityDisclosure(workId: String): String {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("work_id", workId)
            jsonObject.put("user_id", SpUtil.get("USER_ID", "") as String)
            return jsonObject.toString()
        }

        /**
         * Overload of the method above that also adds "work_type_id"; callers without a work type
         * get the shorter body.
         */
        fun requestQualityDisclosure(workId: String, workType: Int): String {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("work_id", workId)
            jsonObject.put("user_id", SpUtil.get("USER_ID", "") as String)
            jsonObject.put("work_type_id", workType)
            return jsonObject.toString()
        }

        /**
         * Sends no user id; projectId, locationId, workId and type go out under camelCase keys.
         */
        fun requestLocationStatus(projectId: String,locationId: String,workId: String,type: Int): String {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("projectId", projectId)
            jsonObject.put("locationId", locationId)
            jsonObject.put("workId", workId)
            jsonObject.put("type", type)
            return jsonObject.toString()
        }
    }
}
