package pl.norririo.treespot.navFrameworkRepository.multimedia

import org.json.JSONObject
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Reads multimedia from the columns of MultimediaSqlBuilder's withType(), withData(),
 * withAuthor(), withRole() and withTitle(). data holds a film's address, and an old photo's
 * positions as JSON ({"userLatitude": .., "userLongitude": .., "targetLatitude": ..,
 * "targetLongitude": ..}).
 */
internal object PrimitivesMultimediaConverter {

    /**
     * Null for a kind of multimedia the app does not show.
     */
    fun convert(reader: PrimitivesReader): ItemMultimedia? = with(reader) {
        val id = getInt("multimedia.id")
        val author = getString("multimedia.author")
        val role = getString("multimedia.role")
        val title = getString("title")
        val data = getString("multimedia.data")
        when (getString("multimedia.type")) {
            MultimediaType.IMAGE.value -> ItemMultimedia.ScaledPhoto.Image(id, author, role, title)
            MultimediaType.PANORAMA.value -> ItemMultimedia.ScaledPhoto.Panorama(id, author, role, title)
            MultimediaType.SOUND.value -> ItemMultimedia.Sound(id, author, role, title)
            MultimediaType.YOUTUBE.value -> ItemMultimedia.ScaledPhoto.Youtube(id, author, role, title, data)
            MultimediaType.OLDPHOTO.value -> JSONObject(data).let { positions ->
                ItemMultimedia.ScaledPhoto.Oldphoto(
                    id, author, role, title,
                    userPosition = BaseLatLngAlt(positions.getDouble("userLatitude"), positions.getDouble("userLongitude")),
                    targetPosition = BaseLatLngAlt(positions.getDouble("targetLatitude"), positions.getDouble("targetLongitude"))
                )
            }
            else -> null
        }
    }
}
