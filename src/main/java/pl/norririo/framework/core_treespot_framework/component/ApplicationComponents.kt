package pl.norririo.framework.core_treespot_framework.component

/**
 * The components of the app. Each is registered once, before the application starts, then the
 * registration is closed and the list is fixed.
 */
object ApplicationComponents {
    private val registered = mutableListOf<ApplicationComponent>()
    private var closed = false

    val components: List<ApplicationComponent> get() = registered

    fun register(vararg components: ApplicationComponent): ApplicationComponents = apply {
        check(!closed) { "Registration of application components is closed" }
        components.filterNot { it in registered }.forEach { registered.add(it) }
    }

    fun closeRegistration(): List<ApplicationComponent> {
        closed = true
        return registered.toList()
    }
}
