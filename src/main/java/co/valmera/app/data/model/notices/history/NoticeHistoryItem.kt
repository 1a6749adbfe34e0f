/*
 * Holds a notice's id, title and message and is moved between screens as a parcel.
 */
package co.valmera.app.data.model.notices.history

import android.os.Parcel
import android.os.Parcelable

/**
 * An announcement sent to a course's students.
 */
class NoticeHistoryItem(var id: Int = 0, var title: String? = null, var message: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NoticeHistoryItem> {
        /**
         * The constructor's argument order matches the write order of id, title and message, so
         * the reads go straight in.
         */
        override fun createFromParcel(parcel: Parcel) = NoticeHistoryItem(parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<NoticeHistoryItem?> = arrayOfNulls(size)
    }
}
