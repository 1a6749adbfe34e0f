package co.valmera.app.data.model.signups

import android.os.Parcel
import android.os.Parcelable

/**
 * A country of the sign-up list: name, ISO letters (courtryCode), dial code (countryISO) and flag;
 * or, with header set, a letter heading the countries below it.
 */
class CountryResponse() : Parcelable {
    var countryname: String? = null
    var courtryCode: String? = null
    var countryISO: String? = null
    var countryFlag: String? = null
    var header: Boolean = false

    val isHeader: Boolean
        get() = header

    constructor(parcel: Parcel) : this() {
        countryname = parcel.readString()
        courtryCode = parcel.readString()
        countryISO = parcel.readString()
        countryFlag = parcel.readString()
        header = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryname)
        parcel.writeString(courtryCode)
        parcel.writeString(countryISO)
        parcel.writeString(countryFlag)
        parcel.writeInt(if (header) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CountryResponse> {
        override fun createFromParcel(parcel: Parcel): CountryResponse = CountryResponse(parcel)
        override fun newArray(size: Int): Array<CountryResponse?> = arrayOfNulls(size)
    }
}
