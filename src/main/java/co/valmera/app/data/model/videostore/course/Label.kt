/*
 * Holds four optional badge strings. It is Serializable because ContentBaseModel, which is
 * Serializable, holds a Label in emblem. It is also Parcelable for passing between screens.
 */
package co.valmera.app.data.model.videostore.course

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A badge shown on a content item: icon, header and texts.
 */
class Label() : Parcelable, Serializable {
    var iconUrl: String? = null
    var header: String? = null
    var subHeader: String? = null
    var subText: String? = null

    /**
     * Reads in the order writeToParcel writes: icon, header, subheader, subtext.
     */
    constructor(parcel: Parcel) : this() {
        iconUrl = parcel.readString()
        header = parcel.readString()
        subHeader = parcel.readString()
        subText = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconUrl)
        parcel.writeString(header)
        parcel.writeString(subHeader)
        parcel.writeString(subText)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label = Label(parcel)
        override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
    }
}
