/*
 * Two modes, each carrying a lowercase string form of its name.
 */
package com.solvevik.app.bottomSheet

enum class MODE_ACTIVATION(var string: String) {
    CREATE("create"),
    STORY("story")
}
