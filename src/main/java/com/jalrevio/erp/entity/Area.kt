/*
 * Holds one area that Gson parses from JSON, where the keys "area" and "doc_path" land in areaName
 * and picUrl. It also serves as a top-level, expandable row in a multi-type
 * BaseRecyclerViewAdapter list whose child type is Location.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class Area(
        @SerializedName("viewId")
        var viewId: String?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("area")
        var areaName: String?,
        @SerializedName("doc_path")
        var picUrl: String?,
        @SerializedName("EffectAttachList")
        var effectAttachList: List<Attachment>? = null,
        @SerializedName("CADPicAttachList")
        var cadPicAttachList: List<Attachment>? = null,
        @SerializedName("CADDocAttachList")
        var cadDocAttachList: List<Attachment>? = null,
        @SerializedName("locations")
        val locations: List<Location>?) : AbstractExpandableItem<Location>(), MultiItemEntity {
    /**
     * The fixed type TYPE_FATHER tells a multi-type adapter which layout to use for an area row.
     */
    override fun getItemType(): Int {
        return TYPE_FATHER
    }

    /**
     * Level 0 marks an area as the outermost level of the expandable hierarchy, above its Location
     * children.
     */
    override fun getLevel(): Int {
        return 0
    }
}
