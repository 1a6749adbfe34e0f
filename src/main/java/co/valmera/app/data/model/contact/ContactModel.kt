package co.valmera.app.data.model.contact

/** A person picked from the phone's contacts or typed in. */
class ContactModel {
    var name: String? = null
    var mobile: String = ""
    var email: String? = null
}
