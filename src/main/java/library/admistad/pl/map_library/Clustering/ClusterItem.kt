package library.admistad.pl.map_library.Clustering

/**
 * An item that the clustering places on the map at its latitude and longitude.
 */
interface ClusterItem {
    val latitude: Double
    val longitude: Double
    val title: String?
    val snippet: String?
}
