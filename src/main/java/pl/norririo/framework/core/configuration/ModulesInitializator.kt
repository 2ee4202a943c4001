package pl.norririo.framework.core.configuration

/**
 * A part of the framework that is set up once from an initializator object.
 */
interface ModulesInitializator<I> {
    fun initialize(initializator: I): Any
}
