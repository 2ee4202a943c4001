package pl.norririo.treespot.guideCommon.news.repository

/**
 * The guide's news. Bound in the Koin module; nothing reads it yet.
 */
interface NewsRepository
