/*
 * Realm-persisted record linking a Chest to a Story by string id, keeping creation, delivery and
 * validation times as strings beside a validated flag.
 */
package com.solvevik.app.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ChestItem (
    @PrimaryKey open var id: String? = null,
    open var chest: Chest? = null,
    open var createdAt: String? = null,
    open var delivered: String? = null,
    open var deliveredAt: String? = null,
    open var story: Story? = null,
    open var updatedAt: String? = null,
    open var validatedAt: String? = null,
    open var validated: Boolean = false
): RealmObject()
