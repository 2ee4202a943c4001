package pl.norririo.framework.core.id

interface Id {
    val rawValue: Int
}
