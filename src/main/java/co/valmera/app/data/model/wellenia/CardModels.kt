package co.valmera.app.data.model.wellenia

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel

/** The answer of one card's query: the card's payload under "data". */
open class CardBaseResponseModel<T> : GraphQLBaseResponseModel() {
    var data: T? = null
}

/** What a card shows: its title or heading; a card may offer an action and a selection to save. */
open class CardModel {
    var title: String? = null
    var heading: String? = null
    var cta: CTAModel? = null
    var subCategory: SubCategoryModel? = null
}

/** One card of a home tab: its type, and the query and cache key that load its payload. */
data class CardResponseModel(
    val type: String? = null,
    val query: String? = null,
    val cacheKey: String? = null,
    val common: Boolean = false
) : java.io.Serializable

/** A call to action: its label and where it leads. */
data class CTAModel(val text: String? = null, val deeplink: DeeplinkModel? = null) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readParcelable(DeeplinkModel::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CTAModel> {
        override fun createFromParcel(parcel: Parcel): CTAModel = CTAModel(parcel)
        override fun newArray(size: Int): Array<CTAModel?> = arrayOfNulls(size)
    }
}
