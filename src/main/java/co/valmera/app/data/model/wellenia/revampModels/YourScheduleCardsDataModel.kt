/*
 * Parcels a schedule entry as its single nullable title string, and CREATOR rebuilds it through
 * the Parcel constructor.
 */
package co.valmera.app.data.model.wellenia.revampModels

import android.os.Parcel
import android.os.Parcelable

/** One entry of the schedule card. */
data class YourScheduleCardsDataModel(val title: String? = null) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString())

    /**
     * writeString accepts null, and readString in the Parcel constructor gives that null back, so
     * a missing title survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(title)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<YourScheduleCardsDataModel> {
        override fun createFromParcel(parcel: Parcel): YourScheduleCardsDataModel = YourScheduleCardsDataModel(parcel)
        override fun newArray(size: Int): Array<YourScheduleCardsDataModel?> = arrayOfNulls(size)
    }
}
