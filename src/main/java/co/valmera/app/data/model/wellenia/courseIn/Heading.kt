/*
 * Pairs a text string and a color string, either of which may be null. It parcels them as two
 * strings in that fixed order.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Heading(
        @SerializedName("text") val text: String? = null,
        @SerializedName("color") val color: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * text must be written before color to match the Parcel constructor, which reads the first
     * string as text and the second as color.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Heading> {
        override fun createFromParcel(parcel: Parcel): Heading {
            return Heading(parcel)
        }

        override fun newArray(size: Int): Array<Heading?> {
            return arrayOfNulls(size)
        }
    }
}
