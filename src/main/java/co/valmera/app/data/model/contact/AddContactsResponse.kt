package co.valmera.app.data.model.contact

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.StudentBaseModel

/** The answer to adding people: those who were already there (data) and those now added. */
class AddContactsResponse : BaseResponseModel() {
    var data: ArrayList<StudentBaseModel>? = null
    var added: ArrayList<NameId>? = null
}
