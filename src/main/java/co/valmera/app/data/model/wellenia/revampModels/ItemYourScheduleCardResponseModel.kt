package co.valmera.app.data.model.wellenia.revampModels

import co.valmera.app.data.model.wellenia.CardBaseResponseModel

/** The your-schedule card; responseStatus is 0 when it loaded and 1 when it failed. */
class ItemYourScheduleCardResponseModel : CardBaseResponseModel<DynamicMyScheduleCardDataModel>() {
    var responseStatus: Int = 0
}
