/*
 * Holds one dynamically configured card section, parsed by Gson from the JSON keys named in
 * @SerializedName, and lets it move between Android components as a Parcelable. A Parcel stores no
 * field names, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. equals and hashCode cover the same fields, and equals compares the nested card list one
 * element at a time. DynamicCardCommonResponseModel carries an instance of this class as its data.
 */
package co.valmera.app.data.model.wellenia.revampModels

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The primary constructor takes no arguments. Gson and the Parcel constructor both start from the
 * defaults below and then overwrite fields.
 */
class DynamicCardCommonDataModel() : Parcelable {
    @Expose
    @SerializedName("cardUniqueId")
    var cardUniqueId: Int? = -1
    @Expose
    @SerializedName("title")
    var title: String? = null
    @Expose
    @SerializedName("color")
    var color: String? = null
    @SerializedName("bgColor")
    var bgColor: String? = null
    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("headingColor")
    var headingColor: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("descriptionColor")
    var descriptionColor: String? = null

    @Expose
    @SerializedName("bgImage")
    var bgImage: String? = null

    @Expose
    @SerializedName("cta")
    var cta: CTAModel? = null

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @Expose
    @SerializedName("contentType")
    var contentType: String? = null

    @Expose
    @SerializedName("cards")
    var cards: ArrayList<CardResponseModel>? = arrayListOf()

    @Expose
    @SerializedName("viewAllBottom")
    var viewAllBottom: CTAModel? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them, for example imageUrl, then
     * viewAllBottom, then contentType. Swapping any two reads would shift every later value onto
     * the wrong field or type.
     */
    constructor(parcel: Parcel) : this() {
        // readValue gives back the boxed Int, or null when null was written. The safe cast keeps
        // the result nullable instead of throwing.
        cardUniqueId = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        color = parcel.readString()
        bgColor = parcel.readString()
        // Uses CTAModel's class loader so the nested parcelable can be rebuilt; this yields null
        // when null was written.
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        heading = parcel.readString()
        headingColor = parcel.readString()
        description = parcel.readString()
        descriptionColor = parcel.readString()
        bgImage = parcel.readString()
        cta = parcel.readParcelable(CTAModel::class.java.classLoader)
        imageUrl = parcel.readString()
        viewAllBottom = parcel.readParcelable(CTAModel::class.java.classLoader)
        contentType = parcel.readString()
        // Fills a freshly created list, so a list written as null is read back as empty rather
        // than null.
        cards = arrayListOf<CardResponseModel>().also { parcel.readList(it, CardResponseModel::class.java.classLoader) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means a subclass instance is never equal to a plain
        // instance.
        if (javaClass != other?.javaClass) return false

        other as DynamicCardCommonDataModel

        if (cardUniqueId != other.cardUniqueId) return false
        if (title != other.title) return false
        if (color != other.color) return false
        if (bgColor != other.bgColor) return false
        if (viewAll != other.viewAll) return false
        if (heading != other.heading) return false
        if (headingColor != other.headingColor) return false
        if (description != other.description) return false
        if (descriptionColor != other.descriptionColor) return false
        if (bgImage != other.bgImage) return false
        if (cta != other.cta) return false
        if (imageUrl != other.imageUrl) return false
        if (contentType != other.contentType) return false
        if (viewAllBottom != other.viewAllBottom) return false

        // Cards are compared one by one against the card at the same position
        if (cards?.size != other.cards?.size) return false
        // For cards [a, b] against [a, c], index 0 matches and index 1 returns false. The size
        // check above keeps getOrNull within range.
        cards?.forEachIndexed { position, card ->
            if (card != other.cards?.getOrNull(position)) return false
        }
        // Reached when every field matches, both card lists have the same size and each own card
        // equals the other's card at the same index.
        return true
    }

    override fun hashCode(): Int {
        // Starts from the id itself, or 0 when it is null, and folds in each field with factor 31.
        // The cards term uses the list's own element-based hash, so objects that equals accepts
        // card by card also get equal codes.
        var result = cardUniqueId ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        result = 31 * result + (viewAll?.hashCode() ?: 0)
        result = 31 * result + (heading?.hashCode() ?: 0)
        result = 31 * result + (headingColor?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (descriptionColor?.hashCode() ?: 0)
        result = 31 * result + (bgImage?.hashCode() ?: 0)
        result = 31 * result + (cta?.hashCode() ?: 0)
        result = 31 * result + (cards?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (viewAllBottom?.hashCode() ?: 0)
        return result
    }

    /**
     * flags is passed on to the nested CTAModel parcelables. writeList stores each card with its
     * type so that readList in the constructor can rebuild it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(cardUniqueId)
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeString(bgColor)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(heading)
        parcel.writeString(headingColor)
        parcel.writeString(description)
        parcel.writeString(descriptionColor)
        parcel.writeString(bgImage)
        parcel.writeParcelable(cta, flags)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(viewAllBottom, flags)
        parcel.writeString(contentType)
        parcel.writeList(cards)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class a static CREATOR field, which Android looks up
     * by name when unparcelling. newArray supports creating typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<DynamicCardCommonDataModel> {
        override fun createFromParcel(parcel: Parcel): DynamicCardCommonDataModel {
            return DynamicCardCommonDataModel(parcel)
        }

        override fun newArray(size: Int): Array<DynamicCardCommonDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
