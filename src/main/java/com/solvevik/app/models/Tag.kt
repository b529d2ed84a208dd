/*
 * Realm-stored tag with label, category, emoji and language text; it declares no primary key.
 */
package com.solvevik.app.models

import io.realm.RealmObject

open class Tag(
    var id:String? = null,
    var label:String? = null,
    var category:String? = null,
    var emoji:String? = null,
    var language:String? = null,
    ): RealmObject()
