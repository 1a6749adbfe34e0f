/*
 * Parcels one permission entry. writeToParcel writes key, status and label, and CREATOR reads them
 * back in that same order, so the two must change together. key has only a getter, while status
 * can be reset through setStatus.
 */
package co.valmera.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable

/**
 * One permission a reseller of the course gets (its key) and whether it is granted (status 1).
 */
class ResellPermissionModel(private var key: String?, private var status: Int?, var label: String? = null) : Parcelable {

    fun getKey(): String? = key

    fun getStatus(): Int? = status

    fun setStatus(status: Int?) {
        this.status = status
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        // writeValue records a null, so a null status reads back as null rather than 0.
        parcel.writeValue(status)
        parcel.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResellPermissionModel> {
        override fun createFromParcel(parcel: Parcel) =
            ResellPermissionModel(parcel.readString(), parcel.readValue(null) as Int?, parcel.readString())

        override fun newArray(size: Int): Array<ResellPermissionModel?> = arrayOfNulls(size)
    }
}
