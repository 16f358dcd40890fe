/*
 * A single-method fun interface, so a Kotlin lambda can stand for it.
 */
package callback

/**
 * Told by a map preference once it has bound its views, so the page can set up the map on them.
 */
fun interface MapLoadCallback {
    fun onViewsBound()
}
