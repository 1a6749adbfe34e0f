/*
 * Holds a character limit and an optional category list. It parcels them as the limit int, a
 * presence flag, the list size and each item's own parcel form, and the Parcel constructor reads
 * them back in that order.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * charLimit is -1 whenever the constructor is called without it.
 */
data class Data(
    @SerializedName("charLimit") val charLimit: Int = -1,
    @SerializedName("categoryList") val categoryList: ArrayList<CategoryItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<CategoryItem>().apply {
            repeat(parcel.readInt()) {
                add(CategoryItem.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(charLimit)
        if (categoryList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(categoryList.size)
            categoryList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
