/*
 * Handles the create-story mutation reply. A reply carrying mutation errors goes straight to the
 * error callback; otherwise the story is saved to Realm and passed on. The save runs as an async
 * transaction posted to the main looper, and its success listener reads the story back by the id
 * from the response. A failed write is only logged, so neither callback fires in that case.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import android.util.Log
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.CreateStoryMutation
import com.solvevik.app.models.Story
import io.realm.Realm

class GraphQLCreateStoryCallbackClosure(val graphQL: GraphQL, val errorCallback: (List<Error>?, Int?) -> Unit, val context: Context, val successCallback: (Story) -> Unit) : ApolloCall.Callback<CreateStoryMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        errorCallback(null, null)
    }

    override fun onResponse(response: Response<CreateStoryMutation.Data>) {

        // Only the errors list inside the createStory payload is checked, and a missing payload
        // counts as zero errors and takes the save path.
        if ((response.data()?.createStory()?.errors()?.size ?: 0) > 0) {
            errorCallback(response.errors(), response.data()?.createStory()?.statusCode())
        } else {

            val storyResponse = response.data()?.createStory()?.story()?.fragments()?.story()
            val mainHandler = Handler(context.mainLooper)

            val myRunnable = object : Runnable {
                override fun run() {
                    val realm = Realm.getDefaultInstance()

                    realm.executeTransactionAsync({ transactionRealm ->
                        if (storyResponse != null) {
                            transactionRealm.insertOrUpdate(graphQL.parseStory(storyResponse, transactionRealm, context))
                        }
                    }, Realm.Transaction.OnSuccess {

                        // If the response had no story, nothing was written and this lookup yields
                        // null, which is reported as an error with no details.
                        val story = realm.where(Story::class.java)
                                .equalTo("id", storyResponse?.id()).findFirst()

                        if (story != null) {
                            successCallback(story)
                        } else {
                            errorCallback(null, null)
                        }
                    }, Realm.Transaction.OnError {
                        Log.d("errorDb", "On Error: Error in saving Data!")
                    })
                }
            }
            mainHandler.post(myRunnable)
        }
        return
    }
}
