/*
 * Realm-stored sequence linking a Page and a Story to a video URL; not Serializable, unlike Page.
 */
package com.solvevik.app.models

import io.realm.RealmObject

open class Sequence(
    var id:String? = null,
    var page:Page? = null,
    var rankPosition:Int? = null,
    var story:Story? = null,
    var transcoded:Boolean? = null,
    var urlToSequenceVideo:String? = null,
    var download:Boolean? = false,
): RealmObject()
