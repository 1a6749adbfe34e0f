/*
 * Declares the app-wide singleton Dagger graph, built from the application and view-model modules,
 * and hands out the data manager and view-model factory.
 */
package co.valmera.app.di

import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.data.DataManager
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, ViewModelModule::class])
interface ApplicationComponent {

    /**
     * Each call builds a new screen component from the given module.
     */
    fun activityComponent(module: ActivityModule): ActivityComponent

    fun dataManager(): DataManager

    fun viewModelFactory(): ViewModelProvider.Factory

    // --- tutor tools ---

    fun inject(activity: NewFolderActivity)
}
