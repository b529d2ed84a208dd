/*
 * Handles the result of an UpsaleQuery on the main thread: a failure dismisses the fragment's
 * dialog, while a response hides its loader and passes any returned products, with the given
 * purchase, to the fragment's constructViews.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.os.Handler
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.UpsaleQuery
import com.solvevik.app.fragment.Purchase

class ActivateKidFragmentLoadDraftClosure(private val fragment: ActivateKidFragment, private val context: Context, private val purchase: Purchase?): ApolloCall.Callback<UpsaleQuery.Data>() {

    override fun onFailure(e: ApolloException) {
        // Apollo callbacks can arrive off the main thread, so dialog changes are posted to the
        // context's main looper.
        Handler(context.mainLooper).post {
            fragment.dialog?.dismiss()
        }
    }

    override fun onResponse(response: Response<UpsaleQuery.Data>) {
        Handler(context.mainLooper).post {

            fragment.dialog?.hideLoader()

            // The loader is hidden before this check, so a response without data still stops it
            // but builds no views.
            val data = response.data() ?: return@post

            data.products()?.let {
                fragment.constructViews(it, purchase, context)
            }
        }
    }

}
