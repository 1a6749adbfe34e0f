/*
 * A parcelable id and name with a private selection flag that only setIsSelected changes. The flag
 * travels in a parcel as 1 or 0 after id and name.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

/** A named item (e.g. a tag) that a list can mark as selected. */
class NameId(var id: Int = 0, var name: String? = null) : Parcelable {

    private var selected = false

    val isSelected: Boolean
        get() = selected

    fun setIsSelected(isSelected: Boolean) {
        selected = isSelected
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NameId> {
        /**
         * The constructor takes no flag, so it is set after construction from the third read.
         */
        override fun createFromParcel(parcel: Parcel): NameId =
            NameId(parcel.readInt(), parcel.readString()).apply { selected = parcel.readInt() == 1 }

        override fun newArray(size: Int): Array<NameId?> = arrayOfNulls(size)
    }
}
