/*
 * Builds picture addresses by appending paths to TreespotApplication.baseUrl with no separator, so
 * the base must end with a slash.
 */
package pl.norririo.treespot.coretreespotbridge.multimedia

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication

/**
 * Addresses of the pictures on the data server.
 */
object UrlProvider {
    /**
     * For example, item 42 at MEDIUM gives <baseUrl>media/get/42/medium.
     */
    fun getItemPictureUrl(itemId: Int, size: ImageSize): String = "${TreespotApplication.baseUrl}media/get/$itemId/${size.path}"

    fun getCategoryIconUrl(id: Int, size: ImageSize): String = "${TreespotApplication.baseUrl}category/icon/$id/${size.path}"

    fun getCategoryMarkerUrl(id: Int, size: ImageSize): String = "${TreespotApplication.baseUrl}category/marker/$id/${size.path}"
}
