/*
 * Wraps the LandingScreenResponseModel under JSON key "data"; it is null when the key is absent.
 */
package co.valmera.app.data.model.notifications.landing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LandingScreenBaseResponseModel {

    @Expose
    @SerializedName("data")
    var data: LandingScreenResponseModel? = null
}
