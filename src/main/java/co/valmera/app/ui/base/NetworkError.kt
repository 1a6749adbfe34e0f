package co.valmera.app.ui.base

import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * The error a [UiState] carries: the failed request as a [RetrofitException].
 */
class NetworkError(throwable: Throwable) {
    private val retrofitException = RetrofitException.from(throwable)

    fun getRetrofitException(): RetrofitException = retrofitException
}
