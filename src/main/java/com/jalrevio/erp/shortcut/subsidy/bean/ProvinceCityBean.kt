/*
 * Models a node in a region tree, with an id, a name, child nodes, a rootPath and a govCode, which
 * Gson fills from JSON and a picker shows by name. Parceling is recursive: each node writes its
 * own fields and then the full subtrees of its children. createFromParcel calls itself once per
 * child to rebuild the same shape.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import picker.PickerItem

/**
 * Gson also accepts areaId for id and areaName for name as alternate JSON keys.
 */
@SuppressLint("ParcelCreator")
data class ProvinceCityBean(
    @SerializedName(value = "id", alternate = ["areaId"])
    val id: String? = null,
    @SerializedName(value = "name", alternate = ["areaName"])
    val name: String? = null,
    @SerializedName(value = "children")
    val children: List<ProvinceCityBean>?,
    @SerializedName(value = "rootPath")
    val rootPath: String? = null,
    @SerializedName(value = "govCode")
    val govCode: String? = null
) : Parcelable, PickerItem {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Null children write 0; a list writes 1 and then its size, so an empty list (1, 0) stays
        // distinct from null.
        if (children == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(children.size)
            children.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // rootPath and govCode come after the whole subtree, so the reader must consume every
        // descendant before it reads them.
        parcel.writeString(rootPath)
        parcel.writeString(govCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The picker label is the node's name, which may be null.
     */
    override fun getPickerViewText(): String? {
        return name
    }

    companion object CREATOR : Parcelable.Creator<ProvinceCityBean> {
        override fun createFromParcel(parcel: Parcel): ProvinceCityBean {
            val id = parcel.readString()
            val name = parcel.readString()
            val children: ArrayList<ProvinceCityBean>?
            if (parcel.readInt() == 0) {
                children = null
            } else {
                val count = parcel.readInt()
                children = ArrayList(count)
                for (i in 0 until count) {
                    // The depth of this recursion equals the depth of the tree.
                    children.add(CREATOR.createFromParcel(parcel))
                }
            }
            val rootPath = parcel.readString()
            val govCode = parcel.readString()
            return ProvinceCityBean(id, name, children, rootPath, govCode)
        }

        override fun newArray(size: Int): Array<ProvinceCityBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProvinceCityBean) return false
        if (id != other.id) return false
        if (name != other.name) return false
        // Comparing the children recurses through the whole subtree.
        if (children != other.children) return false
        if (rootPath != other.rootPath) return false
        if (govCode != other.govCode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        // Hashing also walks every descendant, so its cost grows with the size of the subtree.
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (rootPath?.hashCode() ?: 0)
        result = 31 * result + (govCode?.hashCode() ?: 0)
        return result
    }

}
