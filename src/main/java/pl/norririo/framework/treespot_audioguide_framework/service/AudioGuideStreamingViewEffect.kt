/*
 * One-off view event carrying the item id of a newly reached place.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

class AudioGuideStreamingViewEffect(val itemId: Int)
