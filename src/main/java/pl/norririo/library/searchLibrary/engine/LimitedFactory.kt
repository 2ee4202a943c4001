/*
 * Pairs a source factory with the limit applied to its results.
 */
package pl.norririo.library.searchLibrary.engine

import pl.norririo.library.searchLibrary.limit.Limit
import pl.norririo.library.searchLibrary.source.SourceFactory

class LimitedFactory(
    val sourceFactory: SourceFactory,
    val limit: Limit,
)
