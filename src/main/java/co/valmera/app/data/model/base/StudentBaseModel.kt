/*
 * Holds a person's id, name, mobile and email. It is built empty or copied from a ContactModel,
 * and it is moved between screens as a parcel.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.contact.ContactModel

/** A student (or other member) as the lists of a batch or a course give them. */
class StudentBaseModel() : Parcelable {
    var id: Int = 0
    var name: String? = null
    var mobile: String? = null
    var email: String? = null

    /**
     * Copies only name, mobile and email, so id stays 0 for a student built from a contact.
     */
    constructor(contact: ContactModel) : this() {
        name = contact.name
        mobile = contact.mobile
        email = contact.email
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeString(email)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StudentBaseModel> {
        /**
         * Reads id and then the three strings in the order writeToParcel writes them. Changing the
         * order on one side alone shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): StudentBaseModel = StudentBaseModel().apply {
            id = parcel.readInt()
            name = parcel.readString()
            mobile = parcel.readString()
            email = parcel.readString()
        }

        override fun newArray(size: Int): Array<StudentBaseModel?> = arrayOfNulls(size)
    }
}
