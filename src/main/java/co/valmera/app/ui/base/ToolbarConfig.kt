package co.valmera.app.ui.base

/** The screen state (loading, messages) a view model hands its activity with the toolbar. */
class ToolbarConfig : BaseViewModel()
