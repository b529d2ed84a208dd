/*
 * Realm transaction that writes the signed-in user and their kids from the sign-in reply into the
 * local database. It reuses records that share an id and creates the rest.
 */
package com.solvevik.app.bottomSheet.login

import com.solvevik.app.SigninMutation
import com.solvevik.app.models.Kid
import com.solvevik.app.models.User
import io.realm.Realm
import io.realm.RealmList
import com.solvevik.app.content.Kid as ContentKid

class LoginUserSaveTransaction(private val signinUser: SigninMutation.SigninUser) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // Looked up by the reply's user id, so a second login updates the same row instead of
        // adding a new one.
        var user = realm.where(User::class.java).equalTo("id", signinUser.user()?.id()).findFirst()
        if (user == null) user = realm.createObject(User::class.java, signinUser.user()?.id())
        user?.firstname = signinUser.user()?.firstname()
        user?.lastname = signinUser.user()?.lastname()
        user?.email = signinUser.user()?.email()
        user?.urlToUserAvatar = signinUser.user()?.urlToUserAvatar()

        // The list is rebuilt from the reply each time. Kids missing from the reply drop out of
        // the user's list, but this transaction does not delete their Kid rows.
        val kids = RealmList<Kid>()
        signinUser.user()?.kids()?.forEach {
            val kidLight = it.fragments().kidLight()
            var kid = realm.where(Kid::class.java).equalTo("id", kidLight.id()).findFirst()
            if (kid == null) kid = realm.createObject(Kid::class.java, kidLight.id())
            kid?.lastname = kidLight.lastname()
            kid?.firstName = kidLight.firstname()
            // The avatar is not a plain field of the reply; ContentKid.getAvatar derives it from
            // the kid's filtered-info fragment.
            kid?.urlToKidAvatar = ContentKid.getAvatar(kidLight.kidFilteredInfosItem().fragments().kidFilteredInfosItem())
            kids.add(kid)
        }

        // This replaces the user's whole kid list rather than merging with the old one.
        user?.kids = kids
        realm.insertOrUpdate(user)
    }
}
