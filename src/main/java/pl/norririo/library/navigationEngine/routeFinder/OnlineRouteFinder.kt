/*
 * Fetches a route online: the navigation type and points go out as query parameters, and the
 * protobuf reply is decoded into a FoundRoute, printed and returned.
 */
package pl.norririo.library.navigationEngine.routeFinder

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.protobuf.ProtoBuf
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType

class OnlineRouteFinder : RouteFinder() {

    override suspend fun findRoute(navigationType: NavigationType, points: List<LatLngAlt>): FoundRoute {
        val client = HttpClient()

        // The server answers with a protobuf-encoded route
        val response = client.get<ByteArray>("https://routes.example:8443/navigation-data-test/route") {
            header("Accept", "application/protobuf")
            parameter("type", navigationType.tag)
            // Each point adds one latitude and one longitude parameter in list order, so two
            // points send four values.
            points.forEach {
                parameter("latitude", it.latitude)
                parameter("longitude", it.longitude)
            }
        }

        val data = ProtoBuf.load(FoundRoute.serializer(), response)
        print(data)

        return data
    }
}
