/*
 * Supplies the app-wide objects of the Dagger graph: the application itself as both Application
 * and Context, one Retrofit-built API client, the data manager, and one shared event bus.
 */
package co.valmera.app.di

import android.app.Application
import android.content.Context
import app.live.socket.SocketEventBus
import co.valmera.app.data.AppDataManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.network.config.AppConfig
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class ApplicationModule(private val application: Application) {

    @Provides
    fun provideContext(): Context = application

    @Provides
    fun provideApplication(): Application = application

    /**
     * Built once per graph. The base URL comes from AppConfig, errors pass through the Rx
     * error-handling call adapter, and JSON is parsed by a default Gson.
     */
    @Provides
    @Singleton
    fun provideApiHelper(): ApiHelper = Retrofit.Builder()
        .baseUrl(AppConfig.baseUrl)
        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()
        .create(ApiHelper::class.java)

    /**
     * Any request for DataManager gets the same AppDataManager instance for as long as the
     * component lives.
     */
    @Provides
    @Singleton
    fun provideDataManager(appDataManager: AppDataManager): DataManager = appDataManager

    // --- live ---

    /** The one bus that carries the live class's chat events to its screens. */
    @Provides
    @Singleton
    fun provideSocketEventBus(): SocketEventBus = SocketEventBus()
}
