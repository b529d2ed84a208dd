/*
 * Handles an update-user result. A 200 status copies the returned user's fields into Realm in an
 * asynchronous transaction and then calls successCallback. Any other status goes to errorCallback
 * with that code.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.api.Error
import com.solvevik.app.UpdateUserMutation
import com.solvevik.app.models.User
import io.realm.Realm

internal class GraphQLUserUpdated(
    private val context: Context,
    private val successCallback: () -> Unit,
    private val errorCallback: (((List<Error>?, Int?) -> Unit))
) : (UpdateUserMutation.Data) -> Unit {

    override fun invoke(data: UpdateUserMutation.Data) {
        if (data.updateUser()?.statusCode() == 200) {
            val user = data.updateUser()?.user()
            // Posting to the context's main looper starts the transaction from the main thread,
            // whichever thread delivered the response.
            val mainHandler = Handler(context.mainLooper)
            val myRunnable = Runnable {
                val r = Realm.getDefaultInstance()
                r.executeTransactionAsync({ val u = it.where(User::class.java).equalTo("id", user?.id()).findFirst()
                        ?: it.createObject(User::class.java, user?.id())
                    u?.firstname = user?.firstname()
                    u?.lastname = user?.lastname()
                    u?.email = user?.email()
                    u?.urlToUserAvatar = user?.urlToUserAvatar()
                    it.insertOrUpdate(u) }, { successCallback() }, {})
            }
            mainHandler.post(myRunnable)
        } else {
            // If updateUser is absent, the status passed here is null.
            errorCallback.invoke(null, data.updateUser()?.statusCode())
        }
    }
}
