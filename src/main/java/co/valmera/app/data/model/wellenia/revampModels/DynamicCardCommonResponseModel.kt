/*
 * Wraps a DynamicCardCommonDataModel, read from the JSON key data, on top of
 * GraphQLBaseResponseModel and makes it parcelable. Equality and hash code depend only on data, so
 * two responses with equal data are equal whatever the base class holds.
 */
package co.valmera.app.data.model.wellenia.revampModels

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DynamicCardCommonResponseModel() : GraphQLBaseResponseModel(), Parcelable {
    @Expose
    @SerializedName("data")
    var data: DynamicCardCommonDataModel? = null

    /**
     * Restores data with that class's own loader; the result is null when null was written.
     */
    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(DynamicCardCommonDataModel::class.java.classLoader)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DynamicCardCommonResponseModel

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base class writes its part first, so data comes after it in the parcel.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the static field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DynamicCardCommonResponseModel> {
        override fun createFromParcel(parcel: Parcel): DynamicCardCommonResponseModel {
            return DynamicCardCommonResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<DynamicCardCommonResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
