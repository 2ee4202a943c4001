/*
 * Singleton answering the framework's database settings for this app. Router settings are
 * delegated to RouterSettings, and the remaining overrides are constant Booleans.
 */
package pl.norririo.treespot.application_core.settings

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings

object DatabaseSettings : AbstractDatabaseSettings() {

    /**
     * Refers to the RouterSettings object itself, so both singletons share one instance.
     */
    override val routerSettings = RouterSettings

    override val multimediaRoleEnabled = false

    override val publicAppEnabled = true

    override val multimediaContentEnabled = true

    override val itemWeightEnabled = true

    override val multimediaTranslationEnabled = true

    override val multimediaDataEnabled = true

    override val createdByUserIdEnabled = false

    override val questCreatedByUserIdEnabled = false

    override val questGameAreaEnabled = false

    override val cssClassEnabled = true

    override val reversedDurationEnabled = false

    override val sundayOpenedEnabled = false
}
