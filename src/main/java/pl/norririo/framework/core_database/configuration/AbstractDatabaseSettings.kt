/*
 * Each application subclasses this with fixed answers, and DatabaseApplication.onCreate publishes
 * them as DatabaseApplication.settings. The router values are grouped separately in
 * routerSettings.
 */
package pl.norririo.framework.core_database.configuration

/**
 * Switches for the optional parts of the database, set by each application.
 */
abstract class AbstractDatabaseSettings {
    abstract val routerSettings: AbstractRouterSettings
    abstract val multimediaRoleEnabled: Boolean
    abstract val publicAppEnabled: Boolean
    abstract val multimediaContentEnabled: Boolean
    abstract val itemWeightEnabled: Boolean
    abstract val multimediaTranslationEnabled: Boolean
    abstract val multimediaDataEnabled: Boolean
    abstract val createdByUserIdEnabled: Boolean
    abstract val questCreatedByUserIdEnabled: Boolean
    abstract val questGameAreaEnabled: Boolean
    abstract val cssClassEnabled: Boolean
    abstract val reversedDurationEnabled: Boolean
    abstract val sundayOpenedEnabled: Boolean
    /**
     * This is the only switch with a default, off, so subclasses may leave it out.
     */
    open val paramIconEnabled: Boolean = false
}
