package pl.norririo.library.panorama_view.model

/**
 * A named point of the panorama picture, at (x, y) as a share of the picture's width and height.
 */
class Marker(val name: String, val x: Float, val y: Float)
