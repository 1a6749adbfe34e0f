package co.valmera.app.data.model.base

/**
 * An item the server puts in the home's toolbar.
 */
class ToolbarItem
