/*
 * Callbacks a category screen receives: categories saved or loaded (the response may be null),
 * options refreshed, and a success message with an optional deeplink.
 */
package co.valmera.app.ui.screens.chat.options

import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseView

interface CategoryView : BaseView {
    fun onCategoriesSaved()
    fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?)
    fun onOptionsRefresh()
    fun showSuccessDialog(message: String?, model: DeeplinkModel?)
    fun refreshOptions()
}
