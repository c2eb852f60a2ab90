/*
 * Maps class names to router paths; saving a name twice keeps the last path.
 */
package com.torbedor.app.shortvideo.provider

/** The router path of each plugin page, by its class name, as the router saves them. */
object EvaFragmentProvider {
    private val paths = HashMap<String, String>()

    fun savePath(className: String, path: String) {
        paths[className] = path
    }
}
