package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.MvpPresenter

/**
 * Saves a student's parent: a new one, or a new name for one already there.
 */
interface AddEditParentPresenter<V : AddEditParentView> : MvpPresenter<V> {
    fun getOrganizationDetails(): OrganizationDetails?
    fun addParent(name: String, number: String, studentId: Int)
    fun updateParent(name: String, number: String, parentId: Int, userType: Int)
}
