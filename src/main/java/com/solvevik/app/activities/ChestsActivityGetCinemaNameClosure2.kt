package com.solvevik.app.activities

internal class ChestsActivityGetCinemaNameClosure2(
    private val callback: (title: String, description: String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback("", "")
    }
}
