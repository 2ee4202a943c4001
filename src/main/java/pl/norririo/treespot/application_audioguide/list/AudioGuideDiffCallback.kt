/*
 * Decides when an audio row's visible state changed: contents match only if distance in meters,
 * visited flag and current flag all match.
 */
package pl.norririo.treespot.application_audioguide.list

import pl.norririo.library.lists.recyclerView.system.DefaultItemCallback

class AudioGuideDiffCallback : DefaultItemCallback<AudioListView>() {

    override fun areContentsTheSame(first: AudioListView, second: AudioListView): Boolean {
        return first.distanceFromUser.inMeters ==
                second.distanceFromUser.inMeters && first.isVisited ==
                second.isVisited && first.isCurrent == second.isCurrent
    }

    override fun getChangePayload(
            oldItem: AudioListView,
            newItem: AudioListView
    ): Any = mutableListOf<Comparable<*>>().apply {
        // The payload holds the new item's distance, visited and current values in this fixed
        // order, so anything reading it goes by position.
        add(newItem.distanceFromUser)
        add(newItem.isVisited)
        add(newItem.isCurrent)
    }
}
