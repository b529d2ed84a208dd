/*
 * Realm model of a video message keyed by id. The default value gives Realm the no-argument
 * constructor it needs.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class VideoMessage(
    @PrimaryKey open var id: String? = null,
) : RealmObject()
