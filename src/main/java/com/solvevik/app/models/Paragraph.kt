/*
 * Realm-stored, Serializable text block; Page keeps a RealmList of these.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import java.io.Serializable

open class Paragraph(
    var content:String? = null
): RealmObject(), Serializable
