/*
 * Base application that publishes itself, its settings, file settings and router through companion
 * fields. It then starts Koin with the modules from initKoin, sets up database managers, starts
 * each registered component's global listeners and builds the databases on an IO coroutine. Code
 * that needs the databases can await databasesCreated, which completes whether createDatabases
 * returns or throws. The companion values are process-wide and readable anywhere once onCreate has
 * set them.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context
import androidx.annotation.StringRes
import com.github.alvezo.coroutineLocation.session.appContextProvider
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.image.CameraUpdateCreator
import pl.norririo.framework.core_treespot_framework.image.ImageManager
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter

/**
 * The application of a guide app: it starts Koin with the app's modules, sets up the database
 * managers, then builds the databases in the background, and publishes its settings, files and
 * router to the rest of the app.
 */
abstract class TreespotApplication(baseUrl: String) : DatabaseApplication() {

    init {
        // Stored at construction, so baseUrl is set before onCreate runs; until then it is empty.
        Companion.baseUrl = baseUrl
    }

    abstract val currentControlledRouter: ControlledRouter
    abstract val appSettings: AbstractApplicationSettings
    abstract val appFileSettings: FileSettings

    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    abstract fun initKoin(): List<Module>

    open suspend fun createDatabases() {}

    open fun initializeDatabaseManagers() {}

    override val databaseSettings: AbstractDatabaseSettings
        get() = appSettings.databaseSettings

    override fun onCreate() {
        application = this
        Core.appContext = this
        appContextProvider = { this }
        CoroutinePermissions.register(this)
        // These are assigned before Koin starts, so modules and components built afterwards can
        // read them without an uninitialised lateinit error.
        settings = appSettings
        fileSettings = appFileSettings
        controlledRouter = currentControlledRouter
        super.onCreate()
        startKoin {
            androidContext(this@TreespotApplication)
            modules(initKoin())
        }
        initializeDatabaseManagers()
        // Components are read from ApplicationComponents at this point, so any registered later
        // get no global listeners.
        ApplicationComponents.components.forEach { it.initializeGlobalListeners(GlobalScope) }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                createDatabases()
            } finally {
                databasesCreated.complete(Unit)
            }
        }
    }

    companion object {
        var baseUrl: String = ""

        lateinit var application: TreespotApplication
        lateinit var settings: AbstractApplicationSettings
        lateinit var fileSettings: FileSettings
        lateinit var controlledRouter: ControlledRouter

        /**
         * Completed once the databases are built (or failed to be).
         */
        val databasesCreated = CompletableDeferred<Unit>()

        /**
         * Built on first use from application, so it must not be read before onCreate assigns that
         * field.
         */
        val imageManager: ImageManager by lazy { ImageManager(application) }

        val cameraUpdateCreator = CameraUpdateCreator()

        /**
         * Recomputed on each read from the current settings.
         */
        val defaultCameraUpdate: CameraUpdate
            get() = settings.baseCameraUpdateIngredients.let { (target, zoom) -> CameraUpdateFactory.newLatLngZoom(target, zoom) }

        fun getString(@StringRes resId: Int): String = application.getString(resId)
    }
}
