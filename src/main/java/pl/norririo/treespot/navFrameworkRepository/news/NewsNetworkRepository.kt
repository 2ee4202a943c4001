package pl.norririo.treespot.navFrameworkRepository.news

import pl.norririo.treespot.guideCommon.news.repository.NewsRepository

/**
 * Bound in the Koin module; nothing reads news yet.
 */
class NewsNetworkRepository(private val newsApi: NewsApi) : NewsRepository
