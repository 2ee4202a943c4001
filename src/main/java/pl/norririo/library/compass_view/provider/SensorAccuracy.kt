/*
 * Three sensor accuracy levels, from LOW to HIGH.
 */
package pl.norririo.library.compass_view.provider

enum class SensorAccuracy {
    LOW,
    MEDIUM,
    HIGH
}
