package pl.norririo.framework.core_treespot_framework.component

/**
 * The components of the app, registered before the application starts; closing the registration
 * gives the list.
 */
object ApplicationComponents {
    private val registered = mutableListOf<ApplicationComponent>()

    val components: List<ApplicationComponent> get() = registered

    fun register(vararg components: ApplicationComponent): ApplicationComponents = apply {
        components.filterNot { it in registered }.forEach { registered.add(it) }
    }

    fun closeRegistration(): List<ApplicationComponent> {
        return registered.toList()
    }
}
