/*
 * Handles a successful avatar-update result by copying the returned user's fields into Realm in an
 * asynchronous transaction. It then passes the stored user to successCallback, or calls
 * errorCallback with nulls if the transaction fails.
 */
package com.solvevik.app.graphql

import com.apollographql.apollo.api.Error
import com.solvevik.app.UpdateUserAvatarMutation
import com.solvevik.app.models.User
import io.realm.Realm

internal class GraphQLUserAvatarUpdated(
    val successCallback: (user: User?) -> Unit,
    val id: String,
    val errorCallback: ( (List<Error>?, Int?) -> Unit)
) : (UpdateUserAvatarMutation.Data) -> Unit {

    override fun invoke(data: UpdateUserAvatarMutation.Data) {
        val user = data.updateUser()?.user()
        // When the response carries no user, neither callback is invoked.
        user?.let {
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Reuses the stored User with the same id, or creates one keyed by it, so
                    // repeated updates change one record.
                    val u = realm.where(User::class.java).equalTo("id", it.id()).findFirst()
                        ?: realm.createObject(User::class.java, it.id())
                    u?.firstname = it.firstname()
                    u?.lastname = it.lastname()
                    u?.email = it.email()
                    u?.urlToUserAvatar = it.urlToUserAvatar()
                    realm.insertOrUpdate(u)
                }
            }, object : Realm.Transaction.OnSuccess {
                override fun onSuccess() {
                    // The lookup uses the constructor's id, not the response's, so if they differ
                    // the callback receives null.
                    successCallback.invoke(Realm.getDefaultInstance().where(User::class.java).equalTo("id", id).findFirst())
                }
            }, object : Realm.Transaction.OnError {
                override fun onError(error: Throwable) {
                    errorCallback.invoke(null, null)
                }
            })
        }
    }
}
