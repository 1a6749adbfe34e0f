/*
 * Models one card with text, a color, a nested DeeplinkModel and a nullable selected flag. It
 * flattens them to a Parcel in that order so the Parcel constructor can read them back the same
 * way.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.SerializedName

/**
 * text and deeplink are var and can be reassigned after construction, while color and isSelected
 * stay fixed.
 */
data class SubCategoryItem(
    @SerializedName("text") var text: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("deeplink") var deeplink: DeeplinkModel? = null,
    @SerializedName("isSelected") val isSelected: Boolean? = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(SubCategoryItem::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeParcelable(deeplink, flags)
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSelected) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubCategoryItem> {
        override fun createFromParcel(parcel: Parcel): SubCategoryItem {
            return SubCategoryItem(parcel)
        }

        override fun newArray(size: Int): Array<SubCategoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
