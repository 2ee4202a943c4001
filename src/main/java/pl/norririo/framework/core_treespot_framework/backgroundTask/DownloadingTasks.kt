/*
 * Shared task states for the photo, panorama, audio, map, GPX and page image downloads, each
 * identified only by its key string.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.TaskState

// What the download tasks report, with their progress

val downloadingPhotoTask = TaskState("downloading_photos")
val downloadingPanoramaTask = TaskState("downloading_panoramas")
val downloadingAudioTask = TaskState("downloading_audio")
val downloadingMapTask = TaskState("downloading_map")
val downloadingGpxTask = TaskState("downloading_gpx")
val downloadingPageImagesTask = TaskState("downloading_page_images")
