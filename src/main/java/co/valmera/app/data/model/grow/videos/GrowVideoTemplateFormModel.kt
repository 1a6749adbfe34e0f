/*
 * Wraps the TemplateForm under JSON key "data", defaulting to an empty form.
 */
package co.valmera.app.data.model.grow.videos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GrowVideoTemplateFormModel {

    @Expose
    @SerializedName("data")
    var videoTemplateFormModel: TemplateForm = TemplateForm()
}
