/*
 * Inline helpers that sum Long values over an iterable and walk a list backwards with indices.
 */
package pl.norririo.library.kotlinUtils

inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
  var sum: Long = 0
  for (element in this) {
    sum += selector(element)
  }
  return sum
}

inline fun <T> List<T>.forEachReversedIndexed(f: (index: Int, T) -> Unit) {
  // For an empty list, -1 downTo 0 is an empty range, so f never runs.
  for (index in (this.size - 1) downTo 0) {
    f(index, this.get(index))
  }
}
