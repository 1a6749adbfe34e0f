/*
 * Lets screens get view models through Dagger. Each view model class is bound into a map keyed by
 * its class, and the factory looks up the requested class and asks that entry's provider for an
 * instance with its dependencies injected. The factory itself is bound as
 * ViewModelProvider.Factory, which the application component exposes.
 */
package co.valmera.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.signup.country.SignUpViewModel
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.app.ui.screens.common.categories.CategoriesViewModel
import co.valmera.app.ui.tutor.home.chatslist.ChatsListViewModel
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentsFromContactsVM
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderViewModel
import dagger.Binds
import dagger.multibindings.IntoMap
import dagger.MapKey
import dagger.Module
import javax.inject.Inject
import javax.inject.Provider
import kotlin.reflect.KClass

/**
 * Map key for the view-model multibinding. The stored key is the view model's class, so the class
 * a screen asks for must match the bound class exactly.
 */
@MapKey
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewModelKey(val value: KClass<out ViewModel>)

/**
 * Makes each view model bound into the map below, with its dependencies injected.
 */
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    /**
     * The lookup is by exact class, so a subclass or an unbound view model throws
     * IllegalArgumentException. The unchecked cast holds because each entry is keyed by the class
     * its provider builds: asking for NewFolderViewModel runs the provider bound under
     * NewFolderViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (creators[modelClass] ?: throw IllegalArgumentException("No view model bound for $modelClass")).get() as T
}

@Module
abstract class ViewModelModule {

    /**
     * Makes ViewModelFactory the answer wherever ViewModelProvider.Factory is asked for.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    // --- start ---

    @Binds
    @IntoMap
    @ViewModelKey(LoginBottomSheetActivityViewModel::class)
    abstract fun bindLoginViewModel(viewModel: LoginBottomSheetActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignUpViewModel::class)
    abstract fun bindSignUpViewModel(viewModel: SignUpViewModel): ViewModel
    // --- home ---

    @Binds
    @IntoMap
    @ViewModelKey(HomeScreensViewModel::class)
    abstract fun bindHomeScreensViewModel(viewModel: HomeScreensViewModel): ViewModel
    // --- tutor tools ---

    @Binds
    @IntoMap
    @ViewModelKey(CategoriesViewModel::class)
    abstract fun bindCategoriesViewModel(viewModel: CategoriesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChatsListViewModel::class)
    abstract fun bindChatsListViewModel(viewModel: ChatsListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NewFolderViewModel::class)
    abstract fun bindNewFolderViewModel(viewModel: NewFolderViewModel): ViewModel

    /**
     * A new screen's view model needs one such binding; without it the factory throws when the
     * view model is created.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AddStudentsFromContactsVM::class)
    abstract fun bindAddStudentsFromContactsVM(viewModel: AddStudentsFromContactsVM): ViewModel
    // --- content ---

    @Binds
    @dagger.multibindings.IntoMap
    @ViewModelKey(co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewViewModel::class)
    abstract fun bindStoreCommonWebViewViewModel(viewModel: co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewViewModel): ViewModel
}
