/*
 * Keeps a fragment Chest's id, or null when no chest was given.
 */
package com.solvevik.app.content

import java.io.Serializable

class Chest(chest: com.solvevik.app.fragment.Chest?) : Serializable {
    var id: String? = chest?.id()
}
