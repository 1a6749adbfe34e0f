package co.valmera.app.ui.common.appSharability.data

/**
 * An analytics event to record: its name and its properties.
 */
class CleverTapEventData(val eventName: String?, val properties: HashMap<String, Any>?)
