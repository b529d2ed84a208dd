/*
 * Turns the title-and-description callback into a no-argument function that passes two empty
 * strings.
 */
package com.solvevik.app.activities

internal class ChestsActivityCinemaNameFailed(
    private val callback: (title: String, description: String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback("", "")
    }
}
