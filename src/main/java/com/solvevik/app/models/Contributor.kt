/*
 * Serializable Realm object describing a contributor, with a display name derived from its name
 * parts.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class Contributor(
    open var id: String? = null,
    open var description: String? = null,
    open var firstname: String? = null,
    open var lastname: String? = null,
    open var title: String? = null,
    open var urlToContributorAvatar: String? = null
): RealmObject(), Serializable {

    val name: String
        get() {
            // Falls back to title, or an empty string, only when both name parts are null or
            // empty.
            if (firstname.isNullOrEmpty() && lastname.isNullOrEmpty()) {
                return title ?: ""
            }
            // Always joins with one space, so firstname "A" and null lastname give "A " with a
            // trailing space.
            return "${firstname?:""} ${lastname?:""}"
        }

}
