package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Base of the GraphQL answers. Subclasses parcel their own `data`; the base writes nothing, so
 * their Parcel constructors read `data` first.
 */
open class GraphQLBaseResponseModel() : Parcelable {

    @Expose
    @SerializedName("newPosition")
    var newPosition: Int? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0
}
