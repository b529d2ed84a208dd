/*
 * Realm-persisted, Serializable kid record whose helpers match its KidUser links against the
 * userId stored in the "prefs" shared preferences.
 */
package com.solvevik.app.models

import android.content.Context
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class Kid(
    @PrimaryKey open var id: String? = null,
    open var chest: RealmList<Chest>? = null,
    open var mainChest: Chest? = null,
    open var lastname: String? = null,
    open var firstName: String? = null,
    open var frenchBithDay: String? = null,
    open var urlToKidAvatar: String? = null,
    open var users: String? = null,
    open var kidUser: RealmList<KidUser>? = null,
    open var active: Boolean? = null,
    open var supervisor : User? = null,

): RealmObject(), Serializable {

    /**
     * Concatenation turns a null firstName into the text "null" instead of failing.
     */
    val name: String get(){
        return firstName+""
    }


    /**
     * Returns the first link whose userId equals the stored one, or null; a missing preference
     * compares as an empty string.
     */
    fun getCurrentKidUser(context: Context): KidUser? {
        val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        kidUser?.forEach { it.userId }
        prefs!!.getString("userId", "")
        return kidUser?.firstOrNull{ user -> user.userId == prefs!!.getString("userId", "")}
    }

    fun supervisor(context: Context): Boolean {
        val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // True only when the current user's link exists and its kidUserType is exactly
        // "supervisor".
        return (kidUser?.firstOrNull{ user -> user.userId == prefs!!.getString("userId", "")})?.kidUserType == "supervisor"
    }

    /**
     * Ignores the current user and returns the first supervisor link.
     */
    fun getSupervisor_2(): KidUser? {
        return kidUser?.firstOrNull { (it.kidUserType == "supervisor") }
    }

}
