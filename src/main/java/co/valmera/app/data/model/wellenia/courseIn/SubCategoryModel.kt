/*
 * Carries two nullable Boolean flags, an optional screen name and an optional CategoryItem list.
 * It writes them to a Parcel in that order for the Parcel constructor to read back. Each nullable
 * Boolean is stored as a presence int followed by 1 or 0. The list is stored as a presence int, a
 * size and then each item's own parcel form.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SubCategoryModel(
    @SerializedName("addCategory") val addCategory: Boolean? = null,
    @SerializedName("addSubCategory") val addSubCategory: Boolean? = null,
    @SerializedName("editScreenName") val editScreenName: String? = null,
    @SerializedName("subCategoryList") val subCategoryList: ArrayList<CategoryItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<CategoryItem>().apply {
            repeat(parcel.readInt()) {
                add(CategoryItem.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    /**
     * The write order here must match the constructor exactly. A new field has to be added at the
     * same position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (addCategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (addCategory) 1 else 0)
        }
        if (addSubCategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (addSubCategory) 1 else 0)
        }
        parcel.writeString(editScreenName)
        if (subCategoryList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subCategoryList.size)
            subCategoryList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubCategoryModel> {
        override fun createFromParcel(parcel: Parcel): SubCategoryModel {
            return SubCategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<SubCategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
