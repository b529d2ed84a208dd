/*
 * Defines a Realm-stored, serializable story record linking a book, chest, user string and
 * sequence list, with delivery and validation times held as strings.
 */
package com.solvevik.app.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates the no-argument constructor Realm
 * needs; the class stays open so Realm can subclass it.
 */
open class Story(
    @PrimaryKey var id:String? = null,
    var book:Book? = null,
    var deliveredAt:String? = null,
    var ready:Boolean? = null,
    var validatedAt:String? = null,
    var chest:Chest? = null,
    var user:String? = null,
    var sequences: RealmList<Sequence>? = null,
    var createdAt:String? = null,
    var validated:Boolean? = null,
): RealmObject(), Serializable
