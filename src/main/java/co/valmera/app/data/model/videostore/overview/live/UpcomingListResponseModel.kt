/*
 * Reply of the courses/{id}/lives route. @SerializedName maps the JSON data and lives keys onto
 * renamed fields, which yields a list of entries with id, title and startTime.
 */
package co.valmera.app.data.model.videostore.overview.live

import com.google.gson.annotations.SerializedName

class UpcomingListResponseModel {
    @SerializedName("data")
    var upcomingDataModel: UpcomingDataModel? = null

    class UpcomingDataModel {
        @SerializedName("lives")
        var upcomingLiveModelList: List<UpcomingLiveModel>? = null
    }

    class UpcomingLiveModel {
        var id: Int? = null
        var title: String? = null
        var startTime: String? = null
    }
}
