/*
 * Parcels a category pick as two nullable ints, id followed by parentId. The Parcel constructor
 * and writeToParcel must keep that same order.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

/** A category or sub-category the user can pick. */
data class CategoryItem(val id: Int? = null, val parentId: Int? = null) : Parcelable {

    /**
     * readValue gives back the nulls that writeValue stored, and as? turns any other stored type
     * into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(null) as? Int, parcel.readValue(null) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(parentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryItem> {
        override fun createFromParcel(parcel: Parcel): CategoryItem = CategoryItem(parcel)
        override fun newArray(size: Int): Array<CategoryItem?> = arrayOfNulls(size)
    }
}
