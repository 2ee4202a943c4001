/*
 * Declares an empty singleton object with no members in the distance package.
 */
package pl.norririo.library.units.distance

object DistanceFactory
