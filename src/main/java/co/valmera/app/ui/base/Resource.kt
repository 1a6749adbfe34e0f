package co.valmera.app.ui.base

/** One state of a request as a view model posts it: loading, its data, or its error. */
class Resource<T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)
        fun <T> error(error: Throwable): Resource<T> = Resource(ResourceStatus.ERROR, null, error)
    }
}
