/*
 * Realm-stored, Serializable page holding an optional list of Paragraph objects next to its own
 * content and picture URL.
 */
package com.solvevik.app.models

import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

open class Page(
    var id:String? = null,
    var paragraph: RealmList<Paragraph>? = null,
    var content:String? = null,
    var rankPosition:String? = null,
    var urlToPicture: String? = null
): RealmObject(), Serializable
