/*
 * Loads one story by id and always answers with the Story as stored in Realm, not the raw
 * response. On a network failure it falls back to any Story already saved under that id. On a
 * clean response it posts work to the main looper. That work saves the response through
 * GraphQLMyStorySaveTransaction, then reads the saved Story back. If no Story is found, or the
 * save fails, errorCallback gets null; server errors are passed on as a list.
 */
package com.solvevik.app.graphql

import android.content.Context
import android.os.Handler
import android.util.Log
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.MyStoryByIdQuery
import com.solvevik.app.models.Story
import io.realm.Realm

class GraphQLFetchMyStoriesCallbackClosure(private val id: String, private val successCallback: (Story) -> Unit, private val errorCallback: (List<com.apollographql.apollo.api.Error>?) -> Unit, private val context: Context) : ApolloCall.Callback<MyStoryByIdQuery.Data>() {
    /**
     * A cached Story with this id counts as success; a null error list tells the caller there were
     * no server errors to report.
     */
    override fun onFailure(e: ApolloException) {
        val realm = Realm.getDefaultInstance()
        val story = realm.where(Story::class.java)
                .equalTo("id", id).findFirst()
        story?.let {
            successCallback.invoke(story)
        } ?: errorCallback.invoke(null)
    }

    override fun onResponse(response: Response<MyStoryByIdQuery.Data>) {
        // Any server error skips the save completely, so the stored copy of the story is left as
        // it was.
        if (response.errors().size > 0) errorCallback.invoke(response.errors())
        else {
            val storyResponse: MyStoryByIdQuery.Story? = response.data()?.story()
            // executeTransactionAsync needs a Looper thread to deliver its callbacks, so the save
            // is started from the main looper.
            val mainHandler = Handler(context.mainLooper)
            val myRunnable = object : Runnable {
                val storyResponse: MyStoryByIdQuery.Story? = storyResponse

                override fun run() {
                    val realm = Realm.getDefaultInstance()
                    // the transaction writes this runnable's story response
                    realm.executeTransactionAsync(GraphQLMyStorySaveTransaction(id, storyResponse), Realm.Transaction.OnSuccess {
                        // This query runs on the realm opened in run(), after the async write has
                        // committed, so it sees the newly saved story.
                        val story = realm.where(Story::class.java)
                                .equalTo("id", id).findFirst()
                        story?.let {
                            successCallback.invoke(story)

                        } ?: errorCallback.invoke(null)

                        Log.d("successDb", "On Success: Data Written Successfully!")
                    },
                            Realm.Transaction.OnError {
                                Log.d("errorDb", "On Error: Error in saving Data!")
                                // A failed save is reported the same way as a missing story: with
                                // null.
                                errorCallback.invoke(null)
                            }
                    )
                }
            }
            mainHandler.post(myRunnable)
        }
    }
}
