/*
 * Navigation actions the parent fragment implements, which ShortcutsFragment calls from its tile
 * click handlers.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home.shortcuts

interface ShortcutsPort {
    fun openInformation()
    fun changeToEventsController()
    fun openMap()
    fun open3dModels()
    fun openPlaces()
    fun openTrips()
    fun openQrCodes()
    fun openWeather()
    fun open3dPanoramas()
    fun openBieszczadyYesterdayToday()
}
