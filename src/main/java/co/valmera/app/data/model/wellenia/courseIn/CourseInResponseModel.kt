/*
 * Puts a CourseInBaseResponseModel under the "data" key on top of GraphQLBaseResponseModel. When
 * parcelling, it writes the parent's part first and then the nested model.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseInResponseModel() : GraphQLBaseResponseModel(), Parcelable {

    @Expose
    @SerializedName("data")
    var data: CourseInBaseResponseModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The nested model goes through writeParcelable, so its own CREATOR is used when
        // readParcelable rebuilds it.
        parcel.writeParcelable(data, flags)
    }

    /**
     * Delegates to the no-argument constructor, then fills data from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(CourseInBaseResponseModel::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseInResponseModel> {
        override fun createFromParcel(parcel: Parcel): CourseInResponseModel {
            return CourseInResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseInResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
