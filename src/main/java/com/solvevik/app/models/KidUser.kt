/*
 * Realm-stored, Serializable kid user record keyed by id, with a helper that joins the name
 * fields.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class KidUser(
    @PrimaryKey var id:String? = null,
    var kidUserType:String? = null,
    var surname:String? = null,
    var userId:String? = null,
    var firstname:String? = null,
    var lastname:String? = null,
    var urlToUserAvatar:String? = null,
    var kidId:String? = null,
    ): RealmObject(), Serializable {

    /**
     * The result is never null despite the type: a missing part prints as "null", so firstname Ana
     * alone gives "Ana null".
     */
    fun getName(): String?{
        return "$firstname $lastname"
    }
}
