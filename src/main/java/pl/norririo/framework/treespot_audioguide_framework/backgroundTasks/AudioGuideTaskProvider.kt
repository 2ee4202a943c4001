/*
 * Creates the background tasks that load audioguide tracks. The tasks list holds one
 * places-loading task built with the provider. Each factory method wraps its ids in a new task
 * instance on every call, so two calls with the same id still return distinct tasks.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask

class AudioGuideTaskProvider() {

    /**
     * This list holds only the places task, built once when the provider is constructed; the
     * parameterised tasks come only from the factory methods below.
     */
    val tasks: List<BackgroundTask> = listOf(
        LoadAudioFromPlacesTask()
    )

    fun getLoadAudioFromCategoryTask(categoryId: Int): BackgroundTask =
        LoadAudioFromCategoryTask(categoryId)
    fun getLoadAudioFromCategoriesTask(categoryIds: List<Int>): BackgroundTask =
        LoadAudioFromCategoriesTask(categoryIds)
    fun getLoadAudioFromTripTask(tripId: Int): BackgroundTask =
        LoadAudioFromTripTask(tripId)
    fun getLoadAudioFromTripCategoryTask(categoryId: Int): BackgroundTask =
        LoadAudioFromTripCategoryTask(categoryId)
    fun getLoadBeaconAudioFromTripTask(tripId: Int, paramId: Int): BackgroundTask =
        LoadBeaconAudioFromTripTask(tripId, paramId)
    fun getLoadBeaconFromPlacesTask(paramId: Int): BackgroundTask =
        LoadBeaconAudioFromPlacesTask(paramId)
    fun getLoadBeaconAudioFromCategoryTask(categoryId: Int, paramId: Int): BackgroundTask =
        LoadBeaconAudioFromCategoryTask(categoryId, paramId)
}
