/*
 * Holds a schedule section: a heading, its colour and a list of YourScheduleCardsDataModel cards
 * read from JSON, plus an index with no JSON annotations. Writing to a Parcel and reading back go
 * in the same order: heading, headingColor, cards, then index. Each card travels through its own
 * CREATOR via the typed-list calls. equals and hashCode cover all four fields.
 */
package co.valmera.app.data.model.wellenia.revampModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DynamicMyScheduleCardDataModel() : Parcelable {

    @Expose
    @SerializedName("yourScheduleCards")
    var yourScheduleCards: ArrayList<YourScheduleCardsDataModel>? = arrayListOf()

    var index: Int? = -1

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("headingColor")
    var headingColor: String? = null

    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        headingColor = parcel.readString()
        // Rebuilds each card with YourScheduleCardsDataModel.CREATOR; the result is null if the
        // list was written as null.
        yourScheduleCards = parcel.createTypedArrayList(YourScheduleCardsDataModel.CREATOR)
        index = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DynamicMyScheduleCardDataModel

        if (heading != other.heading) return false
        if (headingColor != other.headingColor) return false
        if (yourScheduleCards != other.yourScheduleCards) return false
        if (index != other.index) return false

        // Runs only after the lists compared equal above, so both have the same size and
        // get(position) stays within range.
        yourScheduleCards?.forEachIndexed { position, card ->
            if (card != other.yourScheduleCards?.get(position)) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = heading?.hashCode() ?: 0
        result = 31 * result + (headingColor?.hashCode() ?: 0)
        result = 31 * result + (yourScheduleCards?.hashCode() ?: 0)
        // A null index adds 0 here, the same as index 0 would.
        result = 31 * result + (index ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(headingColor)
        // writeTypedList writes each card through its own writeToParcel, matching
        // createTypedArrayList in the constructor.
        parcel.writeTypedList(yourScheduleCards)
        parcel.writeValue(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicMyScheduleCardDataModel> {
        override fun createFromParcel(parcel: Parcel): DynamicMyScheduleCardDataModel {
            return DynamicMyScheduleCardDataModel(parcel)
        }

        override fun newArray(size: Int): Array<DynamicMyScheduleCardDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
