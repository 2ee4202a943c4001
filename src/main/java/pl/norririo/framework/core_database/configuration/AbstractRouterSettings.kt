/*
 * Per-app router values; routerType picks the segment source, and the experimental GPX repository
 * defaults off.
 */
package pl.norririo.framework.core_database.configuration

abstract class AbstractRouterSettings {
    abstract val defaultTripWidth: Float
    abstract val defaultColorParamsJson: String
    abstract val routerType: RouterType
    abstract val segmentColorParamId: Int
    open val useExperimentalGpxRepository: Boolean = false
}
