/*
 * Realm record of a chest, keyed by id, with nullable main and locked flags.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class Chest(
    @PrimaryKey open var id: String? = null,
    open var main: Boolean? = null,
    open var locked: Boolean? = null,
) : RealmObject(), Serializable
