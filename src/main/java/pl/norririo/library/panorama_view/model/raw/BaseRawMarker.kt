package pl.norririo.library.panorama_view.model.raw

class BaseRawMarker(override val name: String, override val position: FloatArray, override val id: String) : RawMarker
