/*
 * Holds a user's id, name, email, mobile, type and image. Each field has @Expose and a
 * @SerializedName equal to its own name, so Gson maps JSON keys one to one. The Parcel constructor
 * and writeToParcel move the same six fields in the same order.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user (or a user the screens pass along): who they are and how to reach them.
 * `type` is an ApiConstants.UserType value.
 */
class UserBaseModel() : Parcelable {

    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    /**
     * Unlike the other strings, mobile is non-null and defaults to empty.
     */
    @Expose
    @SerializedName("mobile")
    var mobile: String = ""

    @Expose
    @SerializedName("type")
    var type: Int = 0

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        email = parcel.readString()
        // readString returns a nullable String, and orEmpty keeps mobile non-null by turning null
        // into empty.
        mobile = parcel.readString().orEmpty()
        type = parcel.readInt()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeInt(type)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserBaseModel> {
        override fun createFromParcel(parcel: Parcel): UserBaseModel = UserBaseModel(parcel)
        override fun newArray(size: Int): Array<UserBaseModel?> = arrayOfNulls(size)
    }
}
