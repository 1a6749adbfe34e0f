/*
 * Lets the categories view attach and detach, load categories, and change, submit or read the
 * current selection.
 */
package co.valmera.app.ui.screens.chat.options

import co.valmera.app.data.model.chatV2.Category

/** The categories screen's presenter. */
interface BasePresenter<V> {
    fun attachView(view: V)
    fun detachView()
    fun loadCategories()
    fun updateSelection(selected: HashSet<Category>)
    fun addCategories(selected: HashSet<Category>)
    fun currentCategory(): Category
}
