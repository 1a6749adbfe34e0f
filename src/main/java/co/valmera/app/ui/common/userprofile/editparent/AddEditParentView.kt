/*
 * The form is told when a parent is saved. It supplies the country ISO for new numbers, which may
 * be null.
 */
package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.ui.base.BaseView

/**
 * The add/edit parent form.
 */
interface AddEditParentView : BaseView {
    fun onParentSaved()
    fun getCountryIso(): String?
}
