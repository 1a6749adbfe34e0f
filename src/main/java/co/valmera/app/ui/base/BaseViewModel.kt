package co.valmera.app.ui.base

import androidx.lifecycle.MutableLiveData

/**
 * The screen state that a screen's view model hands to its activity: the activity shows the
 * loading indicator and the messages posted here.
 */
open class BaseViewModel {
    val loading = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()
}
