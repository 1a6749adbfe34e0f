/*
 * Lets a screen supply the BaseViewModel for its toolbar, or null.
 */
package co.valmera.app.ui.screens.common

import co.valmera.app.ui.base.BaseViewModel

interface ToolbarOwner {
    fun getToolbarConfig(): BaseViewModel?
}
