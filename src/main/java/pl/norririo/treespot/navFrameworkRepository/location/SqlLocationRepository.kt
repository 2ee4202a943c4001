package pl.norririo.treespot.navFrameworkRepository.location

import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.treespot.guideCommon.location.repository.LocationRepository

/**
 * Bound in the Koin module; nothing reads locations yet.
 */
class SqlLocationRepository(private val simpleLoader: SimpleLoader) : LocationRepository
