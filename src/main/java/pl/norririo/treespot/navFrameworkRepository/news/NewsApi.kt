package pl.norririo.treespot.navFrameworkRepository.news

/**
 * Bound in the Koin module; nothing reads news yet.
 */
class NewsApi
