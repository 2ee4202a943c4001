/*
 * Supplies what a TreespotApplication needs for the guide data under Robolectric: a base url, a
 * ControlledRouterImpl, the app's settings and file settings objects, a core inflater and the Koin
 * modules that AppNavRepositoryModuleTest reads through.
 */
package pl.norririo.treespot.navFrameworkRepository

import android.content.Context
import org.koin.core.module.Module
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.CoreTreespotModule
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.treespot.application_core.settings.ApplicationSettings

/**
 * The app's application (dolinaGornegoSanu.App, not in the build yet) as far as the guide data
 * goes: its settings, files, router and the framework's and repositories' Koin modules.
 */
class GuideDataTestApplication : TreespotApplication("http://guide-data.example/") {
    /**
     * Created once with the application and kept for its lifetime, while the two settings below
     * are getters that return the shared objects on every read.
     */
    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()
    override val appSettings: AbstractApplicationSettings get() = ApplicationSettings
    override val appFileSettings: FileSettings get() = TreespotFileSettings

    override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)

    /**
     * Only these two modules are started, so every repository the test gets must come from them.
     */
    override fun initKoin(): List<Module> = listOf(AppNavRepositoryModule(), CoreTreespotModule())
}
