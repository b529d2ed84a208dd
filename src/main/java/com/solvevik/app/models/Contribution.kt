/*
 * Serializable Realm object pairing a Contributor with a contribution type and description, stored
 * without a primary key.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class Contribution(
    open var contributionType: String? = null,
    open var contributor: Contributor? = null,
    open var description: String? = null
): RealmObject(), Serializable
