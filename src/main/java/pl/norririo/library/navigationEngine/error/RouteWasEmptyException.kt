/*
 * Signals that a route had no points to work with.
 */
package pl.norririo.library.navigationEngine.error

class RouteWasEmptyException : Exception("The route has no points")
