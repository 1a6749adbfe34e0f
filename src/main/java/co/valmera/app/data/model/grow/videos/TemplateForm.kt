package co.valmera.app.data.model.grow.videos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An editable template: its title and the fields a user fills in.
 */
class TemplateForm {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("fields")
    var fields: ArrayList<Field>? = null

    class Field {

        @Expose
        @SerializedName("label")
        var label: String? = null

        @Expose
        @SerializedName("value")
        var value: String? = null
    }
}
