/*
 * Realm's stored book, keyed by id, with age and duration ranges, tags, pages and contributions
 * held as Realm lists, and an isFavorite flag. The class and properties are open because Realm
 * subclasses models for its proxies. The default values give Realm the no-argument constructor it
 * needs.
 */
package com.solvevik.app.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class Book(
    @PrimaryKey open var id: String? = null,
    open var title: String? = null,
    open var urlToCover: String? = null,
    open var summary: String? = null,
    open var reference: String? = null,
    open var bookUrl: String? = null,
    open var language: String? = null,
    open var minAge: Int? = null,
    open var maxAge: Int? = null,
    open var minDuration: Int? = null,
    open var maxDuration: Int? = null,
    open var tags: RealmList<Tag>? = null,
    open var pages: RealmList<Page>? = null,
    open var contributions: RealmList<Contribution>? = null,
    open var isFavorite: Boolean = false,
) : RealmObject(), Serializable
