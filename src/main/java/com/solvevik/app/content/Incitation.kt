/*
 * Holds an incitation as a type name plus an untyped item, built either directly from a User or by
 * copying a fragment Incitation's type name and item.
 */
package com.solvevik.app.content

import java.io.Serializable

class Incitation : Serializable {
    var incitationType: String?
    var incitationItem: Any?

    constructor(incitationType: String, incitationItem : User) {
        this.incitationType = incitationType
        this.incitationItem = incitationItem

    }

    constructor(incitation: com.solvevik.app.fragment.Incitation) {
        this.incitationType = incitation.incitationType().name


        this.incitationItem = incitation.incitationItem()
    }
}
