/*
 * Models a project record whose JSON keys are mapped through Gson annotations, which a Baidu map
 * clusterer places and draws as a marker, and which Android passes between components as a
 * Parcelable. The map side calls getPosition for placement and getBitmapDescriptor for the icon,
 * which depends on isMerge, isDefaultIcon and project_state. writeToParcel and
 * Creator.createFromParcel must handle the fields in exactly the same order, with the same null
 * flags. Any field added to the constructor therefore has to be added to both, and to
 * copySelectedEngineer. The companion also builds a JSON request body from a fresh instance.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.clusterutil.clustering.ClusterItem
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.model.LatLng
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.google.gson.annotations.SerializedName
import marker.getViewBitmap
import marker.isMerge
import preference.PreferenceHelper

data class Engineer(
    var project_id: String? = null,
    var project_code: String? = null,
    var project_name: String? = null,
    var project_nickname: String? = null,
    var project_state: String? = null,
    var project_state_name: String? = null,
    var is_manager: String? = null,
    var area_name: String? = null,
    var over_time_task_count: String? = null,
    val risk_level: Int = 0,
    val project_work_type: Int = 1,
    var user_id: String? = null,
    var work_stage: String? = null,
    var dept_name: String? = null,
    var call_phone: String? = null,
    @SerializedName("is_key")
    var isImportant: Int? = null,
    @SerializedName("is_over_time")
    var isRushWork: Int? = null,
    @SerializedName("is_perfect")
    var isCityMark: Int? = null,
    @SerializedName("is_epc")
    var isEpc: Int? = null,
    @SerializedName("color_list")
    var labelList: List<EngineerLabel>? = null,
    val is_2080_project: Int = 1,
    val page_id: Int = -1,
    val project_img: String? = null,
    @SerializedName("HasCamera")
    var hasCamera: Boolean = false,
    var projectAddress: String? = null,
    var latitude: Double? = 0.0,
    var longitude: Double? = 0.0,
    var hasLatLng: Int = 0,
    val isDefaultIcon: Boolean = true,
    var type_name: String? = null,
    val pre_exit_check: Int = 0
) : Parcelable, ClusterItem {

    /**
     * Returns the marker icon for this item. When isMerge is true, the icon is a bitmap that
     * getViewBitmap renders from this engineer using PreferenceHelper.context; otherwise a mipmap
     * resource is picked from project_state.
     */
    override fun getBitmapDescriptor(): BitmapDescriptor {
        return if (isMerge) {
            BitmapDescriptorFactory.fromView(
                getViewBitmap(
                    PreferenceHelper.context,
                    this@Engineer
                )
            )
        } else {
            // The default icon set uses the "selected" marker images, otherwise the "normal" ones
            if (isDefaultIcon) {
                // project_state is compared as a string, and a null or unlisted state falls
                // through to else. A null state, for example, gets the all-management icon.
                BitmapDescriptorFactory.fromResource(
                    when (project_state) {
                        "2414" -> {
                            R.mipmap.icon_map_completed_management_selected
                        }
                        "2415" -> {
                            R.mipmap.icon_map_all_management_selected
                        }
                        "2416" -> {
                            R.mipmap.icon_map_lmp_management_selected
                        }
                        "2417" -> {
                            R.mipmap.icon_map_design_process_selected
                        }
                        "2418" -> {
                            R.mipmap.icon_map_io_management_selected
                        }
                        "2419" -> {
                            R.mipmap.icon_map_drill_management_selected
                        }
                        "2420" -> {
                            R.mipmap.icon_map_spot_monitoring_selected
                        }
                        "2421" -> {
                            R.mipmap.icon_map_epc_management_selected
                        }
                        "2422" -> {
                            R.mipmap.icon_map_watched_management_selected
                        }
                        else -> {
                            R.mipmap.icon_map_all_management_selected
                        }
                    }
                )
            } else {
                // This is the same state-to-image mapping as above but with the normal images, so
                // a state added to one when block needs the matching entry in the other.
                BitmapDescriptorFactory.fromResource(
                    when (project_state) {
                        "2414" -> {
                            R.mipmap.icon_map_completed_management_normal
                        }
                        "2415" -> {
                            R.mipmap.icon_map_all_management_normal
                        }
                        "2416" -> {
                            R.mipmap.icon_map_lmp_management_normal
                        }
                        "2417" -> {
                            R.mipmap.icon_map_design_process_normal
                        }
                        "2418" -> {
                            R.mipmap.icon_map_io_management_normal
                        }
                        "2419" -> {
                            R.mipmap.icon_map_drill_management_normal
                        }
                        "2420" -> {
                            R.mipmap.icon_map_spot_monitoring_normal
                        }
                        "2421" -> {
                            R.mipmap.icon_map_epc_management_normal
                        }
                        "2422" -> {
                            R.mipmap.icon_map_watched_management_normal
                        }
                        else -> {
                            R.mipmap.icon_map_all_management_normal
                        }
                    }
                )
            }

        }
    }

    /**
     * Gives the cluster position; a null latitude or longitude becomes 0.0, so a record without
     * coordinates is placed at 0,0 rather than being skipped.
     */
    override fun getPosition() =  LatLng(latitude?:0.0, longitude?:0.0)


    /**
     * Reports no special contents, since nothing written to the parcel is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * Writes every constructor property in declaration order. Nullable numbers are written as a
     * presence int followed by the value: isImportant = 3 writes 1 and then 3, while null writes
     * only 0. Creator reads the flag first to learn whether a value follows.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(project_id)
            writeString(project_code)
            writeString(project_name)
            writeString(project_nickname)
            writeString(project_state)
            writeString(project_state_name)
            writeString(is_manager)
            writeString(area_name)
            writeString(over_time_task_count)
            writeInt(risk_level)
            writeInt(project_work_type)
            writeString(user_id)
            writeString(work_stage)
            writeString(dept_name)
            writeString(call_phone)
            if (isImportant == null) writeInt(0) else {
                writeInt(1)
                writeInt(isImportant!!)
            }
            if (isRushWork == null) writeInt(0) else {
                writeInt(1)
                writeInt(isRushWork!!)
            }
            if (isCityMark == null) writeInt(0) else {
                writeInt(1)
                writeInt(isCityMark!!)
            }
            if (isEpc == null) writeInt(0) else {
                writeInt(1)
                writeInt(isEpc!!)
            }
            // The list is written as a flag, then its size, then each label's own parcel data; for
            // two labels the stream is 1, 2, label one, label two. Reading it back depends on
            // EngineerLabel.CREATOR consuming exactly what EngineerLabel.writeToParcel produces.
            if (labelList == null) writeInt(0) else {
                writeInt(1)
                writeInt(labelList!!.size)
                labelList?.forEach { label ->
                    label.writeToParcel(this, flags)
                }
            }
            writeInt(is_2080_project)
            writeInt(page_id)
            writeString(project_img)
            // The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
            writeInt(if (hasCamera) 1 else 0)
            writeString(projectAddress)
            // The coordinates default to 0.0 but are still nullable, so they carry the presence
            // flag as well.
            if (latitude == null) writeInt(0) else {
                writeInt(1)
                writeDouble(latitude!!)
            }
            if (longitude == null) writeInt(0) else {
                writeInt(1)
                writeDouble(longitude!!)
            }
            writeInt(hasLatLng)
            writeInt(if (isDefaultIcon) 1 else 0)
            writeString(type_name)
            writeInt(pre_exit_check)
        }
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Engineer> = Creator()

        /**
         * Builds a positional copy whose only change is isDefaultIcon set to false, so
         * getBitmapDescriptor picks the normal images for the copy. labelList is passed as the
         * same list reference, not as a new list.
         */
        fun copySelectedEngineer(engineer: Engineer): Engineer {
            return Engineer(
                engineer.project_id,
                engineer.project_code,
                engineer.project_name,
                engineer.project_nickname,
                engineer.project_state,
                engineer.project_state_name,
                engineer.is_manager,
                engineer.area_name,
                engineer.over_time_task_count,
                engineer.risk_level,
                engineer.project_work_type,
                engineer.user_id,
                engineer.work_stage,
                engineer.dept_name,
                engineer.call_phone,
                engineer.isImportant,
                engineer.isRushWork,
                engineer.isCityMark,
                engineer.isEpc,
                engineer.labelList,
                engineer.is_2080_project,
                engineer.page_id,
                engineer.project_img,
                engineer.hasCamera,
                engineer.projectAddress,
                engineer.latitude,
                engineer.longitude,
                engineer.hasLatLng,
                false,
                engineer.type_name,
                engineer.pre_exit_check
            )
        }

        /**
         * Produces the JSON body for a detail request. It uses a default Engineer carrying only
         * the value SpUtil returns for USER_ID (with an empty-string default), the given project
         * id and the manager flag. Every other field keeps its constructor default.
         */
        fun getEngineerDetailData(
            projectId: String?,
            isManager: String?
        ): String {
            var mapLayoutListRequest = Engineer().apply {
                user_id = SpUtil.getData("USER_ID", "") as String
                project_id = projectId
                is_manager = isManager
            }

            return GsonUtil.toJson(mapLayoutListRequest)
        }
    }

    /**
     * Reverses writeToParcel. Kotlin evaluates constructor arguments left to right, so each read
     * lines up with the matching write.
     */
    class Creator : Parcelable.Creator<Engineer> {

        override fun createFromParcel(parcel: Parcel): Engineer {
            return Engineer(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size read here drives repeat, and each label is inserted at its index,
                    // which keeps the written order.
                    mutableListOf<EngineerLabel>().apply {
                        repeat(parcel.readInt()) { index ->
                            add(index, EngineerLabel.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt()
            )
        }

        /**
         * Lets the framework allocate arrays of parcelled engineers; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Engineer?> {
            return arrayOfNulls(size)
        }
    }



}
