package com.solvevik.app.utils

import com.solvevik.app.models.Chest
import com.solvevik.app.models.ChestItem
import com.solvevik.app.models.Kid
import com.solvevik.app.models.KidUser
import com.solvevik.app.models.Story
import com.solvevik.app.models.User
import com.solvevik.app.models.VideoMessage
import io.realm.Realm

// Clears all locally cached tables in the default Realm
object ApolloHelperRealmDataClearer: Runnable {
    override fun run() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.delete(Kid::class.java)
        realm.delete(ChestItem::class.java)
        realm.delete(Chest::class.java)
        realm.delete(KidUser::class.java)
        realm.delete(Story::class.java)
        realm.delete(User::class.java)
        realm.delete(VideoMessage::class.java)
        realm.commitTransaction()
    }

}
