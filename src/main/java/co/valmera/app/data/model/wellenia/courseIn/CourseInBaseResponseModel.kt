/*
 * Parcelable Gson model holding a heading, a call-to-action, a card list and a view-all action.
 * writeToParcel and the Parcel constructor must match field by field. Each nullable value of a
 * type from this package is preceded by an int flag: 0 for null, 1 for present. The card list also
 * carries its size before the items.
 */
package co.valmera.app.data.model.wellenia.courseIn

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.wellenia.CTAModel

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CourseInBaseResponseModel(
        @SerializedName("heading") val heading: Heading? = null,
        @SerializedName("cta") val cta: CTAModel? = null,
        @SerializedName("cards") val cardList: ArrayList<SubCategoryItem>? = null,
        @SerializedName("viewAll") val viewAll: CTAModel? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them, so reordering either side shifts
     * every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Heading.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(CourseInBaseResponseModel::class.java.classLoader),
            if (parcel.readInt() == 0) null else ArrayList<SubCategoryItem>().apply {
                // The count read here is the size written before the items; for example, flag 1
                // then 3 rebuilds three SubCategoryItem values.
                repeat(parcel.readInt()) {
                    add(SubCategoryItem.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readParcelable(CourseInBaseResponseModel::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (heading == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            heading.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(cta, flags)
        // A null list and an empty list stay distinct. Null writes only 0, while empty writes 1
        // and then a size of 0.
        if (cardList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cardList.size)
            cardList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeParcelable(viewAll, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseInBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): CourseInBaseResponseModel {
            return CourseInBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseInBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
