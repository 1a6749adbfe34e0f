/*
 * Wraps a DynamicMyScheduleCardDataModel, read from the JSON key data, on top of
 * GraphQLBaseResponseModel and makes it parcelable. Equality and hash code depend only on data, so
 * fields of the base class play no part in them.
 */
package co.valmera.app.data.model.wellenia.revampModels

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DynamicScheduleCardResponseModel() : GraphQLBaseResponseModel(), Parcelable {

   @Expose
   @SerializedName("data")
   var data: DynamicMyScheduleCardDataModel? = null

   constructor(parcel: Parcel) : this() {
      // Restores data with that class's loader; the result is null when null was written.
      data = parcel.readParcelable(DynamicMyScheduleCardDataModel::class.java.classLoader)
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as DynamicScheduleCardResponseModel

      if (data != other.data) return false

      return true
   }

   override fun hashCode(): Int {
      return data?.hashCode() ?: 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The base class writes its part first, and data is appended after it.
      super.writeToParcel(parcel, flags)
      parcel.writeParcelable(data, flags)
   }

   override fun describeContents(): Int {
      return 0
   }

   /**
    * Named CREATOR so that Android finds it as the static field when unparcelling.
    */
   companion object CREATOR : Parcelable.Creator<DynamicScheduleCardResponseModel> {
      override fun createFromParcel(parcel: Parcel): DynamicScheduleCardResponseModel {
         return DynamicScheduleCardResponseModel(parcel)
      }

      override fun newArray(size: Int): Array<DynamicScheduleCardResponseModel?> {
         return arrayOfNulls(size)
      }
   }
}
