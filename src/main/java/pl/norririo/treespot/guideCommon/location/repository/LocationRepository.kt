package pl.norririo.treespot.guideCommon.location.repository

/**
 * Named locations of the guide. Bound in the Koin module; nothing reads it yet, and the guide
 * database has no locations.
 */
interface LocationRepository
