/*
 * Holds a screen name and three optional string parameters, mapped by Gson from keys of the same
 * names. It is moved between screens as a parcel.
 */
package co.valmera.app.data.model.common.deeplink

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A place in the app: the screen's name and up to three parameters for it.
 */
class DeeplinkModel() : Parcelable {

    @Expose
    @SerializedName("screen")
    var screen: String? = null

    @Expose
    @SerializedName("paramOne")
    var paramOne: String? = null

    @Expose
    @SerializedName("paramTwo")
    var paramTwo: String? = null

    @Expose
    @SerializedName("paramThree")
    var paramThree: String? = null

    /**
     * Reads the four strings in the order writeToParcel writes them, so a field added to one side
     * must go in the same place on the other. A null written comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        screen = parcel.readString()
        paramOne = parcel.readString()
        paramTwo = parcel.readString()
        paramThree = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(screen)
        parcel.writeString(paramOne)
        parcel.writeString(paramTwo)
        parcel.writeString(paramThree)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeeplinkModel> {
        override fun createFromParcel(parcel: Parcel): DeeplinkModel = DeeplinkModel(parcel)
        override fun newArray(size: Int): Array<DeeplinkModel?> = arrayOfNulls(size)
    }
}
